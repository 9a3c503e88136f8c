/*
 * Stand-in for Umeng share (com.umeng.socialize), a share and sign-in service no registry
 * serves. The app keys of the share platforms, kept as set.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> keys = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        keys.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("QQ", new String[]{appId, appKey});
    }
}
