/*
 * Holds a reply with an errorCode and a list of shop records. Every field is private and has only
 * a getter, so values arrive only through reflection-based parsing and callers can only read them
 * afterward.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the brands the account has applied to (GetApplyAccountList): errorCode and the list of shops.
 */
public class AppliedShopBean {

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
         * Every Data field is a String, int_state included, so a caller checking a state must
         * compare text or parse it first.
         */
        private String Account_ID;
        private String int_state;
        private String Site_Logo;
        private String Site_title;
        private String Slogan;

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getInt_state() {
            return int_state;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String getSlogan() {
            return Slogan;
        }
    }
}
