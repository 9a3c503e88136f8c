package com.lanteria.yz.v2.moudel;

import java.util.List;

/**
 * Gson target for the events this member signed up for, with fee and payment state.
 */
public class MySignUpInfo {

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

        private String ID;
        private String Member_ID;
        private String Article_ID;
        private String Title;
        private String RealName;
        private String NickName;
        private String Mobile;
        private String headimgurl;
        private String CostsMoney;
        private String IsFinished;
        private String OtherParameter;
        private String PubDate;
        private String PubDate_AD_begin;
        private String PubDate_AD_last;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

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

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getCostsMoney() {
            return CostsMoney;
        }

        public void setCostsMoney(String CostsMoney) {
            this.CostsMoney = CostsMoney;
        }

        public String getIsFinished() {
            return IsFinished;
        }

        public void setIsFinished(String IsFinished) {
            this.IsFinished = IsFinished;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }

        public void setOtherParameter(String OtherParameter) {
            this.OtherParameter = OtherParameter;
        }

        public String getPubDate() {
            return PubDate;
        }

        public void setPubDate(String PubDate) {
            this.PubDate = PubDate;
        }

        public String getPubDate_AD_begin() {
            return PubDate_AD_begin;
        }

        public void setPubDate_AD_begin(String PubDate_AD_begin) {
            this.PubDate_AD_begin = PubDate_AD_begin;
        }

        public String getPubDate_AD_last() {
            return PubDate_AD_last;
        }

        public void setPubDate_AD_last(String PubDate_AD_last) {
            this.PubDate_AD_last = PubDate_AD_last;
        }
    }
}
