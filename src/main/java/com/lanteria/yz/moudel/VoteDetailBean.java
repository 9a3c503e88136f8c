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

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String Title;
        private String PubDate_AD_last;
        private int Vote_type;
        private int IsVote;
        private String Vote_bit_Registered;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getPubDate_AD_last() {
            return PubDate_AD_last;
        }

        public void setPubDate_AD_last(String PubDate_AD_last) {
            this.PubDate_AD_last = PubDate_AD_last;
        }

        public int getVote_type() {
            return Vote_type;
        }

        public void setVote_type(int Vote_type) {
            this.Vote_type = Vote_type;
        }

        public int getIsVote() {
            return IsVote;
        }

        public void setIsVote(int IsVote) {
            this.IsVote = IsVote;
        }

        public String getVote_bit_Registered() {
            return Vote_bit_Registered;
        }

        public void setVote_bit_Registered(String Vote_bit_Registered) {
            this.Vote_bit_Registered = Vote_bit_Registered;
        }
    }
}
