/*
 * Carries the response about an application: Data holds its state and remark, the account details
 * of the brand and the list of applicants. Unlike the other beans in this package it does not
 * implement Serializable, so it cannot be passed as a Serializable extra or cached to a file as
 * they are.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the account's application to a brand: its state, the brand and the applicants.
 */
public class ZhengWeiBean {

    private String errorCode;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The field shares its name with the nested type AccountInfo; Java keeps field and type
         * names apart, and the field name is the JSON key Gson matches.
         */
        private List<AccountInfo> AccountInfo;
        private List<ApplyList> ApplyList;
        /**
         * int_state is a String despite its prefix, so compare it as text.
         */
        private String int_state;
        private String Remark;

        public List<AccountInfo> getAccountInfo() {
            return AccountInfo;
        }

        public List<ApplyList> getApplyList() {
            return ApplyList;
        }

        public String getInt_state() {
            return int_state;
        }

        public String getRemark() {
            return Remark;
        }
    }

    public static class AccountInfo {

        private String Shop_Introduction;
        private String Site_Logo;
        private String Site_title;
        private String Slogan;

        public String getShop_Introduction() {
            return Shop_Introduction;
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

    public static class ApplyList {

        private String ID;
        private String headimgurl;
        private String RealName;
        private String Tel;

        public String getID() {
            return ID;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getRealName() {
            return RealName;
        }

        public String getTel() {
            return Tel;
        }
    }
}
