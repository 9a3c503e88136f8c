package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the members who rewarded an article; each row carries the total count.
 */
public class RewardBean {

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

    public static class DataBean extends PraDate.DataBean {

        private String Job_business;
        private String Class_Name;
        private boolean bit_auth;
        private int RecordCount;

        public String getJob_business() {
            return Job_business;
        }

        public void setJob_business(String Job_business) {
            this.Job_business = Job_business;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public void setClass_Name(String Class_Name) {
            this.Class_Name = Class_Name;
        }

        public boolean isBit_auth() {
            return bit_auth;
        }

        public void setBit_auth(boolean bit_auth) {
            this.bit_auth = bit_auth;
        }

        public int getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(int RecordCount) {
            this.RecordCount = RecordCount;
        }
    }
}
