/*
 * Holds a coupon looked up by its code as a single Data object. Message sits beside errorCode at
 * the top level, not inside data.
 */
package com.lanteria.yz.moudel;

/**
 * Gson target for a coupon looked up by its code at the merchant.
 */
public class ShopCapturResutBean {

    private String errorCode;
    /**
     * The capital M matches the reply key; a lowercase message key would not fill this field.
     */
    private String Message;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return Message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String CouponInstructions;
        private String CouponMoney;
        private String CouponName;
        /**
         * int_state reads 0 when the key is missing, so 0 alone does not show that the key was
         * sent.
         */
        private int int_state;
        private String Site_title;
        /**
         * The validity dates stay raw Strings; compare them only after parsing.
         */
        private String Valid_begindate;
        private String Valid_enddate;

        public String getCouponInstructions() {
            return CouponInstructions;
        }

        public String getCouponMoney() {
            return CouponMoney;
        }

        public String getCouponName() {
            return CouponName;
        }

        public int getInt_state() {
            return int_state;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String getValid_begindate() {
            return Valid_begindate;
        }

        public String getValid_enddate() {
            return Valid_enddate;
        }
    }
}
