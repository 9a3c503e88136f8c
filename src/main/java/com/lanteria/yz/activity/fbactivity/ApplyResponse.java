package com.lanteria.yz.activity.fbactivity;

import java.util.List;

/**
 * Gson target for the sign-ups of an event (GetApplyResult): errorCode and one ApplyItem per
 * applicant. Callers read it under two sets of names (getErrorCode/getCode, getData/getItems);
 * both read the same fields.
 */
public class ApplyResponse {

    private String errorCode;
    private List<ApplyItem> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getCode() {
        return errorCode;
    }

    public List<ApplyItem> getData() {
        return data;
    }

    public List<ApplyItem> getItems() {
        return data;
    }

    /**
     * One applicant: who signed up, when, the phone given, and the answers of the form in
     * OtherParameter, separated by "|".
     */
    public static class ApplyItem {

        private String Member_ID;
        private String headimgurl;
        private String NickName;
        private String RealName;
        private String Mobile;
        private String PubDate;
        private String OtherParameter;

        public String getMemberId() {
            return Member_ID;
        }

        public String getUserId() {
            return Member_ID;
        }

        public String getHeadImgUrl() {
            return headimgurl;
        }

        public String getHeadImage() {
            return headimgurl;
        }

        public String getNickName() {
            return NickName;
        }

        public String getRealName() {
            return RealName;
        }

        public String getPhone() {
            return Mobile;
        }

        public String getTime() {
            return PubDate;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }

        public String getOtherParams() {
            return OtherParameter;
        }
    }
}
