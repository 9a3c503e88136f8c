package com.lanteria.yz.moudel;

/**
 * Gson target for the local info reply (LocalCallBack): the server's status code.
 */
public class LocalBean {

    private String errorCode;
}
