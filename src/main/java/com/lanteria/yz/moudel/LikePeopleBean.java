package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMemberLikes: members who liked, or were liked by, a member.
 */
public class LikePeopleBean {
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
        private String Job_business;
        private String Int_hist;
        private String RecordCount;

        public String getJob_business() {
            return Job_business;
        }

        public void setJob_business(String Job_business) {
            this.Job_business = Job_business;
        }

        public String getInt_hist() {
            return Int_hist;
        }

        public void setInt_hist(String Int_hist) {
            this.Int_hist = Int_hist;
        }

        public String getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(String RecordCount) {
            this.RecordCount = RecordCount;
        }
    }
}
