/*
 * Holds the top part of a group-buy detail page: Gson fills errorCode and a list of DataBean rows.
 * Each row carries the deal's fields, such as 团购标题, 团购价 and 门店价, along with counts, score, label,
 * shop address and phone, main image, 商品参数 and 商品描述. Every field is a String, so numbers and dates
 * reach callers as text. Field names, the Chinese ones included, must match the JSON keys exactly.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a group-buy deal: title, prices, shop and pictures.
 */
public class GroupPurchaseDetailTopData {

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
         * Account_ID and User_Group_ID are Strings here but ints in CouponListBean.Data, so code
         * that moves IDs between the two must convert them.
         */
        private String Account_ID;
        /**
         * o2o_pubDate_End is kept as raw text with no date format applied, so any end-time check
         * must parse it in the format the server sends.
         */
        private String o2o_pubDate_End;
        private String User_Group_ID;
        private String 团购价;
        private String 团购标题;
        private String int_Comment;
        private String 门店价;
        private String int_sell;
        private String o2o_Lable;
        private String product_score;
        private String shop_address;
        private String shop_tel;
        private String Site_title;
        private String 商品主图;
        private String 商品参数;
        /**
         * 商品参数 and 商品描述 are single Strings, and any markup or list inside them reaches the caller
         * unparsed.
         */
        private String 商品描述;

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getO2o_pubDate_End() {
            return o2o_pubDate_End;
        }

        public String getUser_Group_ID() {
            return User_Group_ID;
        }

        public String get团购价() {
            return 团购价;
        }

        public String get团购标题() {
            return 团购标题;
        }

        public String getInt_Comment() {
            return int_Comment;
        }

        public String get门店价() {
            return 门店价;
        }

        public String getInt_sell() {
            return int_sell;
        }

        public String getO2o_Lable() {
            return o2o_Lable;
        }

        public String getProduct_score() {
            return product_score;
        }

        public String getShop_address() {
            return shop_address;
        }

        public String getShop_tel() {
            return shop_tel;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public String get商品参数() {
            return 商品参数;
        }

        public String get商品描述() {
            return 商品描述;
        }
    }
}
