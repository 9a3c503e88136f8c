/*
 * Holds the reply for one claimed coupon. Gson fills errorCode and a single Data object whose four
 * String fields, name, sale money, SN and SNCode, are read through getters. With Gson's default
 * naming, each field name must equal its JSON key exactly.
 */
package com.lanteria.yz.moudel;

/**
 * Gson target for one claimed coupon with its code.
 */
public class CouponDetails {

    private String errorCode;
    /**
     * Data is one object, not a list, so a reply without the data key leaves this null and
     * getData() returns null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String CouponName;
        private String CouponSaleMoney;
        private String SN;
        private String SNCode;

        public String getCouponName() {
            return CouponName;
        }

        public String getCouponSaleMoney() {
            return CouponSaleMoney;
        }

        public String getSN() {
            return SN;
        }

        public String getSNCode() {
            return SNCode;
        }
    }
}
