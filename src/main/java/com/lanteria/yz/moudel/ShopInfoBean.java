/*
 * Holds errorCode and data as two plain Strings, with data being raw text rather than a nested
 * object.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;

/**
 * 店铺信息的简单回复
 */
public class ShopInfoBean implements Serializable {
    private String errorCode;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
