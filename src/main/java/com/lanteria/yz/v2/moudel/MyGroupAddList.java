/*
 * Holds a member list response: an errorCode string and a list of DataBean rows with profile,
 * article count, add-state and paging fields, all kept as text. Gson fills it by matching each
 * JSON key to the field with exactly the same name.
 */
package com.lanteria.yz.v2.moudel;

import java.util.List;

public class MyGroupAddList {

    private String errorCode;

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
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

    /**
     * Static, unlike the Data classes in MemberInfo and MyGoodsInfo, so it needs no enclosing
     * MyGroupAddList and can be created with new MyGroupAddList.DataBean().
     */
    public static class DataBean {
        private String Member_ID;
        private String headimgurl;
        private String RealName;
        private String pubdate;
        /**
         * A String despite its int prefix; a JSON number is stored as its text, so a value such as
         * "12" must be parsed before any arithmetic.
         */
        private String int_Article_count;
        private String job_business;
        private String bit_auth;
        private String Class_Name;
        /**
         * Also text, so callers compare it as a string rather than as a number or boolean.
         */
        private String IsAdd;
        /**
         * SN, RecordCount and PageCount repeat on each row; paging values are read from a row, and
         * an empty data list provides none.
         */
        private String SN;
        private String RecordCount;
        private String PageCount;

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getInt_Article_count() {
            return int_Article_count;
        }

        public void setInt_Article_count(String int_Article_count) {
            this.int_Article_count = int_Article_count;
        }

        public String getJob_business() {
            return job_business;
        }

        public void setJob_business(String job_business) {
            this.job_business = job_business;
        }

        public String getBit_auth() {
            return bit_auth;
        }

        public void setBit_auth(String bit_auth) {
            this.bit_auth = bit_auth;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public void setClass_Name(String Class_Name) {
            this.Class_Name = Class_Name;
        }

        public String getIsAdd() {
            return IsAdd;
        }

        public void setIsAdd(String IsAdd) {
            this.IsAdd = IsAdd;
        }

        public String getSN() {
            return SN;
        }

        public void setSN(String SN) {
            this.SN = SN;
        }

        public String getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(String RecordCount) {
            this.RecordCount = RecordCount;
        }

        public String getPageCount() {
            return PageCount;
        }

        public void setPageCount(String PageCount) {
            this.PageCount = PageCount;
        }
    }
}
