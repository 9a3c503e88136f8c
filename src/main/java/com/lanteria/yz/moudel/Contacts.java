package com.lanteria.yz.moudel;

/**
 * Gson target for the contacts reply (ContactsCallBack): the server's status code.
 */
public class Contacts {

    private String errorCode;
}
