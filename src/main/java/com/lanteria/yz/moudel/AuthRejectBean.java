/*
 * Carries an errorCode and a list of records for a rejected certification. Each record holds
 * CaiJi_Channel_one and CaiJi_Channel_two next to Channel_one_name and Channel_two_name. Every
 * field is a String with only a getter.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a rejected personal certification, read back to refill the form.
 */
public class AuthRejectBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * Amount, AmountName and Amount_deposit are all Strings, so fee values must be parsed
         * before use. A missing key leaves null rather than 0.
         */
        private String Amount;
        private String AmountName;
        private String Amount_deposit;
        private String CaiJi_Channel_one;
        private String CaiJi_Channel_two;
        private String Channel_two_name;
        private String AuthID;
        private String CertifiedImage;
        private String Channel_one_name;
        private String int_type_news;
        private String RealName;

        public String getAmount() {
            return Amount;
        }

        public String getAmountName() {
            return AmountName;
        }

        public String getAmount_deposit() {
            return Amount_deposit;
        }

        public String getCaiJi_Channel_one() {
            return CaiJi_Channel_one;
        }

        public String getCaiJi_Channel_two() {
            return CaiJi_Channel_two;
        }

        public String getChannel_two_name() {
            return Channel_two_name;
        }

        public String getAuthID() {
            return AuthID;
        }

        public String getCertifiedImage() {
            return CertifiedImage;
        }

        public String getChannel_one_name() {
            return Channel_one_name;
        }

        public String getInt_type_news() {
            return int_type_news;
        }

        public String getRealName() {
            return RealName;
        }
    }
}
