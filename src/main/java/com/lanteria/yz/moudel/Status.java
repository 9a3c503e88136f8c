package com.lanteria.yz.moudel;

/**
 * Gson target for the plain status reply: errorCode ("200" is success) and data, a message text
 * or, for an upload, the new file's URL.
 */
public class Status {

    private String errorCode;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
