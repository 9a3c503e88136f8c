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

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String Member_ID;
        private String RealName;
        private String PubDate;

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getPubDate() {
            return PubDate;
        }

        public void setPubDate(String PubDate) {
            this.PubDate = PubDate;
        }
    }
}
