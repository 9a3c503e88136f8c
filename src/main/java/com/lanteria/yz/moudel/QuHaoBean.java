package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of LoadAccount_Country: the area codes a phone number may take.
 */
public class QuHaoBean {
    private String errorCode;
    private List<Integer> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Integer> getData() {
        return data;
    }
}
