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

    public static class DataBean {

        private String Article_ID;
        private String Title;
        private String Member_ID;
        private String Member_ID_Parent;
        private String Member_RealName;
        private String Member_Mobile;
        private String headimgurl;
        private String RealName;
        private String Mobile;
        private String Address;
        private String Remark;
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

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

        public String getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public void setMember_ID_Parent(String Member_ID_Parent) {
            this.Member_ID_Parent = Member_ID_Parent;
        }

        public String getMember_RealName() {
            return Member_RealName;
        }

        public void setMember_RealName(String Member_RealName) {
            this.Member_RealName = Member_RealName;
        }

        public String getMember_Mobile() {
            return Member_Mobile;
        }

        public void setMember_Mobile(String Member_Mobile) {
            this.Member_Mobile = Member_Mobile;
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

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getPubdate() {
            return Pubdate;
        }

        public void setPubdate(String Pubdate) {
            this.Pubdate = Pubdate;
        }
    }
}
