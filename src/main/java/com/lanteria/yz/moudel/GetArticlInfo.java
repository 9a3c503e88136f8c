package com.lanteria.yz.moudel;

/**
 * Gson target for the article info reply (GetArticlInfoCallBack): the server's status code.
 */
public class GetArticlInfo {

    private String errorCode;
}
