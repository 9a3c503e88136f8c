/*
 * Maps a group-buy list reply into errorCode plus one entry per deal, each tied to an account by
 * Account_ID and Site_title. Nothing here sets a field, so every value is null when its key was
 * absent.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the list of group-buy deals.
 */
public class HomeGpListBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String Account_ID;
        private String ID;
        private String int_sell;
        private String Site_title;
        private String 商品主图;
        private String 商品名称;
        /**
         * 市场价 and 销售价 are strings, so callers must parse them and handle null before any
         * comparison.
         */
        private String 市场价;
        private String 销售价;

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getID() {
            return ID;
        }

        public String getInt_sell() {
            return int_sell;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public String get市场价() {
            return 市场价;
        }

        public String get销售价() {
            return 销售价;
        }
    }
}
