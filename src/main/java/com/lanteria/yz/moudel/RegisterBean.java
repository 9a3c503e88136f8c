package com.lanteria.yz.moudel;

/**
 * Gson target of the Register reply.
 */
public class RegisterBean {
    private String errorCode;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
