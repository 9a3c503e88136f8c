/*
 * Holds the member's own site: Gson fills errorCode and a data list of DataBean rows, each with
 * the admin account ID, shop address, phone and title. Both classes implement Serializable.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the member's own site (account): data, its first item.
 */
public class HaveAccountBean implements Serializable {
    private List<DataBean> data;
    private String errorCode;

    public List<DataBean> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class DataBean implements Serializable {
        /**
         * Account_ID_admin is an int: a missing key reads as 0, which looks the same as a sent 0,
         * and a non-numeric value makes the parse fail.
         */
        private int Account_ID_admin;
        private String Shop_address;
        private String Shop_tel;
        private String Site_title;

        public int getAccount_ID_admin() {
            return Account_ID_admin;
        }

        public String getShop_address() {
            return Shop_address;
        }

        public String getShop_tel() {
            return Shop_tel;
        }

        public String getSite_title() {
            return Site_title;
        }
    }
}
