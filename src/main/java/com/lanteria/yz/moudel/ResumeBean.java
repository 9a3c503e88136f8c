package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the résumés this member sent.
 */
public class ResumeBean {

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

    public static class DataBean extends ResumerBean.DataBean {

        private String Article_ID;
        private String Title;
        private String Member_Mobile;
        private String Address;
        private String Pubdate;

        public String getArticle_ID() {
            return Article_ID;
        }

        public void setArticle_ID(String Article_ID) {
            this.Article_ID = Article_ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getMember_Mobile() {
            return Member_Mobile;
        }

        public void setMember_Mobile(String Member_Mobile) {
            this.Member_Mobile = Member_Mobile;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getPubdate() {
            return Pubdate;
        }

        public void setPubdate(String Pubdate) {
            this.Pubdate = Pubdate;
        }
    }
}
