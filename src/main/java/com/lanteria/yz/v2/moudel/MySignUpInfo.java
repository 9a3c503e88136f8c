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

    public List<DataBean> getData() {
        return data;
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

        public String getMember_ID() {
            return Member_ID;
        }

        public String getArticle_ID() {
            return Article_ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getRealName() {
            return RealName;
        }

        public String getNickName() {
            return NickName;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCostsMoney() {
            return CostsMoney;
        }

        public String getIsFinished() {
            return IsFinished;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getPubDate_AD_begin() {
            return PubDate_AD_begin;
        }

        public String getPubDate_AD_last() {
            return PubDate_AD_last;
        }
    }
}
