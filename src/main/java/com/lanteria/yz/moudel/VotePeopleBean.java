package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the members who voted in a poll.
 */
public class VotePeopleBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data extends PraDate.DataBean {
    }
}
