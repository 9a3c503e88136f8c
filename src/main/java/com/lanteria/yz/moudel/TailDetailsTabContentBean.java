package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the articles of a merchant page channel.
 */
public class TailDetailsTabContentBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    /** An article row: the fields, and the row type from the pictures, of the headline articles. */
    public static class Data extends ZXDate.DataBean {
    }
}
