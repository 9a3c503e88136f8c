package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the hot search words (GetHotSearchLabel).
 */
public class HotSearchLabel {

    private String errorCode;
    private List<String> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<String> getData() {
        return data;
    }
}
