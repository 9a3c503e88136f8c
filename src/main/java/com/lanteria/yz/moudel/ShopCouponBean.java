/*
 * Holds a merchant's coupons as Data rows of name, counts, instructions, sale money, ID and
 * validity dates.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a merchant's coupons with their counts.
 */
public class ShopCouponBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String CouponName;
        /**
         * CouponGetCount and CouponUsedCount are Strings; parse both before comparing or
         * subtracting them.
         */
        private String CouponGetCount;
        private String CouponInstructions;
        private String CouponSaleMoney;
        private String CouponUsedCount;
        /**
         * Coupon_ID is the only int field. A missing key reads 0, which looks like a real ID
         * unless it is checked.
         */
        private int Coupon_ID;
        /**
         * The validity dates stay as raw text, with no parsing here.
         */
        private String Valid_begindate;
        private String Valid_enddate;

        public String getCouponName() {
            return CouponName;
        }

        public String getCouponGetCount() {
            return CouponGetCount;
        }

        public String getCouponInstructions() {
            return CouponInstructions;
        }

        public String getCouponSaleMoney() {
            return CouponSaleMoney;
        }

        public String getCouponUsedCount() {
            return CouponUsedCount;
        }

        public int getCoupon_ID() {
            return Coupon_ID;
        }

        public String getValid_begindate() {
            return Valid_begindate;
        }

        public String getValid_enddate() {
            return Valid_enddate;
        }
    }
}
