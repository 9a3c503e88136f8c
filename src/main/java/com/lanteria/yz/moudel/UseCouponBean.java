/*
 * Wraps a coupon reply: errorCode and a list of coupons with amount, instructions, name, full
 * name, site title, state and validity dates. The fields have getters only, so rows cannot be
 * changed after filling, and neither class is Serializable.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the member's coupons that fit an order.
 */
public class UseCouponBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String CouponSaleMoney;
        private String CouponInstructions;
        private String CouponName;
        private String Fullname;
        private String id;
        /**
         * int_state is the one int here, so an absent key reads as 0. CouponSaleMoney and both
         * dates stay strings and need parsing before arithmetic or date comparison.
         */
        private int int_state;
        private String Site_title;
        private String Valid_begindate;
        private String Valid_enddate;

        public String getCouponSaleMoney() {
            return CouponSaleMoney;
        }

        public String getCouponInstructions() {
            return CouponInstructions;
        }

        public String getCouponName() {
            return CouponName;
        }

        public String getFullname() {
            return Fullname;
        }

        public String getId() {
            return id;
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
