/*
 * Maps an order reply into errorCode and data, a list of order records. Each record mixes order
 * values such as OrderID, OrderNm_state_ID and the 订单 fields, product values such as Product_ID,
 * 商品名称 and 销售价, member values such as Member_ID, RealName and Mobile, and the o2o count, QR code
 * and end date. Every field is a string, so amounts and dates must be parsed before use and are
 * null when absent.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for one group-buy order with its state, payment and codes.
 */
public class OrderDetailBean {

    private String errorCode;
    /**
     * data is a list, so reading a single order means taking an entry by index, which needs an
     * empty or null check first.
     */
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String OrderNm_state_ID;
        private String Account_ID_Current;
        /**
         * 订单_总额_已付, PaidMoney and 订单_总额 are separate strings with nothing tying them together, so
         * any balance, such as 订单_总额 "100" less 订单_总额_已付 "60" giving 40, is left to the caller
         * after parsing.
         */
        private String 订单_总额_已付;
        private String o2o_pubDate_End;
        private String 订单_总额;
        private String ID;
        private String Mobile;
        private String OrderID;
        private String Product_ID;
        private String 商品名称;
        private String headimgurl;
        private String Member_ID;
        private String Member_ID_Parent;
        /**
         * Num and o2o_Num are both counts held as strings; nothing in this class ties one to the
         * other.
         */
        private String Num;
        private String o2o_Num;
        /**
         * o2o_Qrcode is kept as the received string; turning it into an image is left to the
         * caller.
         */
        private String o2o_Qrcode;
        private String PaidMoney;
        private String Pay_type;
        private String PlantName;
        private String PubDate;
        private String RealName;
        private String 商品主图;
        private String 市场价;
        private String 订单_店铺_备注;
        private String 销售价;
        private String AccountName;
        private String OrderNm_product_ID;
        private String 商品描述;

        public String getOrderNm_state_ID() {
            return OrderNm_state_ID;
        }

        public String getAccount_ID_Current() {
            return Account_ID_Current;
        }

        public String get订单_总额_已付() {
            return 订单_总额_已付;
        }

        public String getO2o_pubDate_End() {
            return o2o_pubDate_End;
        }

        public String get订单_总额() {
            return 订单_总额;
        }

        public String getID() {
            return ID;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getOrderID() {
            return OrderID;
        }

        public String getProduct_ID() {
            return Product_ID;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public String getNum() {
            return Num;
        }

        public String getO2o_Num() {
            return o2o_Num;
        }

        public String getO2o_Qrcode() {
            return o2o_Qrcode;
        }

        public String getPaidMoney() {
            return PaidMoney;
        }

        public String getPay_type() {
            return Pay_type;
        }

        public String getPlantName() {
            return PlantName;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getRealName() {
            return RealName;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public String get市场价() {
            return 市场价;
        }

        public String get订单_店铺_备注() {
            return 订单_店铺_备注;
        }

        public String get销售价() {
            return 销售价;
        }

        public String getAccountName() {
            return AccountName;
        }

        public String getOrderNm_product_ID() {
            return OrderNm_product_ID;
        }

        public String get商品描述() {
            return 商品描述;
        }
    }
}
