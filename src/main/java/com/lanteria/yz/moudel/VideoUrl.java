package com.lanteria.yz.moudel;

/**
 * Gson target for the video address reply (VideoUrlCallBack): the server's status code.
 */
public class VideoUrl {

    private String errorCode;
}
