/*
 * Wraps a vote-header reply as errorCode plus a list of DataBean rows whose fields are read only
 * through getters.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a vote's header: title, closing date, type, and whether this member voted.
 */
public class VoteDetailBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String Title;
        private String PubDate_AD_last;
        /**
         * Vote_type and IsVote are ints, so a missing key reads as 0. Vote_bit_Registered stays a
         * String and must be compared as text.
         */
        private int Vote_type;
        private int IsVote;
        private String Vote_bit_Registered;

        public String getTitle() {
            return Title;
        }

        public String getPubDate_AD_last() {
            return PubDate_AD_last;
        }

        public int getVote_type() {
            return Vote_type;
        }

        public int getIsVote() {
            return IsVote;
        }

        public String getVote_bit_Registered() {
            return Vote_bit_Registered;
        }
    }
}
