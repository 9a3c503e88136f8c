package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for who chose one option of a poll, and when.
 */
public class VoteResultDetailsBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String Member_ID;
        private String RealName;
        private String PubDate;

        public String getRealName() {
            return RealName;
        }

        public String getPubDate() {
            return PubDate;
        }
    }
}
