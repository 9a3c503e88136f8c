/*
 * Holds an errorCode and a list of certification records, and callers pick the record they need
 * from data. Every field is a private String with only a getter, so the object is filled by
 * reflection-based parsing and then only read.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the member's certification info: errorCode and one record with the state of the review.
 */
public class AuthInfoBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String CertifiedImage;
        private String int_type_news;
        /**
         * Amount and Amount_Paid are Strings, unlike the double fees in AuthData. They must be
         * parsed before any arithmetic, and a missing value is null, not zero.
         */
        private String Amount;
        private String AuthID;
        private String Class_Name;
        private String Authurl;
        private String CaiJi_Channel_one;
        private String CaiJi_Channel_two;
        private String Card_ID;
        private String RealName;
        private String Amount_Paid;
        private String AuthRejectRemark;
        /**
         * int_auth_status and int_type_news are Strings despite their prefix. Compare them with
         * string equality, not ==, and treat null as an absent key.
         */
        private String int_auth_status;

        public String getCertifiedImage() {
            return CertifiedImage;
        }

        public String getInt_type_news() {
            return int_type_news;
        }

        public String getAmount() {
            return Amount;
        }

        public String getAuthID() {
            return AuthID;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public String getAuthurl() {
            return Authurl;
        }

        public String getCaiJi_Channel_one() {
            return CaiJi_Channel_one;
        }

        public String getCaiJi_Channel_two() {
            return CaiJi_Channel_two;
        }

        public String getCard_ID() {
            return Card_ID;
        }

        public String getRealName() {
            return RealName;
        }

        public String getAmount_Paid() {
            return Amount_Paid;
        }

        public String getAuthRejectRemark() {
            return AuthRejectRemark;
        }

        public String getInt_auth_status() {
            return int_auth_status;
        }
    }
}
