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

    public List<Data> getData() {
        return data;
    }

    public static class Data extends PraDate.DataBean {
    }
}
