/*
 * Stand-in for Umeng share (com.umeng.socialize), a share and sign-in service no registry
 * serves. The platforms a share board can offer.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    SMS,
    EMAIL
}
