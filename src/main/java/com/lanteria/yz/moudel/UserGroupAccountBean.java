/*
 * Wraps a reply with errorCode and a list of DataBean rows: ids, an API domain, full name,
 * APP_Desc, two logo fields and a slogan, all strings with getters only.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a site (user group) account: its id, domain and logo.
 */
public class UserGroupAccountBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Key case is mixed: account_id and id are lowercase, while APP_Desc and Site_Logo are
         * not. A name-matching mapper compares names exactly, so renaming a field only to change
         * its case stops it from being filled unless its key is mapped another way.
         */
        private String account_id;
        private String domain_api;
        private String fullname;
        private String id;
        private String APP_Desc;
        private String logo;
        private String Site_Logo;
        private String Slogan;

        public String getAccount_id() {
            return account_id;
        }

        public String getDomain_api() {
            return domain_api;
        }

        public String getFullname() {
            return fullname;
        }

        public String getId() {
            return id;
        }

        public String getAPP_Desc() {
            return APP_Desc;
        }

        public String getLogo() {
            return logo;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public String getSlogan() {
            return Slogan;
        }
    }
}
