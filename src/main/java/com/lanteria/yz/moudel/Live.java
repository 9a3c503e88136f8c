package com.lanteria.yz.moudel;

/**
 * Gson target for the chat room / live reply (ChatRoomCallback): the server's status code.
 */
public class Live {

    private String errorCode;
}
