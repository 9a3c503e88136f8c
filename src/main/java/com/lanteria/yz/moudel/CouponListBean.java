/*
 * Holds the list of claimable coupons: Gson reads errorCode and a data array into Data rows, and
 * callers check getErrorCode() before walking getData(). Gson matches each field name to its JSON
 * key exactly, case included, so renaming a field leaves it null or zero.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the coupons one can claim.
 */
public class CouponListBean {

    private String errorCode;
    /**
     * getData() returns this list itself, not a copy, and it is null when the key is absent.
     */
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * Account_ID and User_Group_ID are ints, so a missing key reads as 0 and a non-numeric
         * value makes the parse fail. CouponSaleMoney and CouponCount stay text that callers must
         * parse.
         */
        private int Account_ID;
        private String CouponCount;
        private String CouponName;
        private String CouponSaleMoney;
        private String Coupon_ID;
        private String Site_title;
        private int User_Group_ID;

        public int getAccount_ID() {
            return Account_ID;
        }

        public String getCouponCount() {
            return CouponCount;
        }

        public String getCouponName() {
            return CouponName;
        }

        public String getCouponSaleMoney() {
            return CouponSaleMoney;
        }

        public String getCoupon_ID() {
            return Coupon_ID;
        }

        public String getSite_title() {
            return Site_title;
        }

        public int getUser_Group_ID() {
            return User_Group_ID;
        }
    }
}
