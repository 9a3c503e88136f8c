/*
 * Holds the members linked to a merchant's coupon: Gson fills errorCode and a list of Data rows.
 * Each row has an avatar URL, ID, name, last date and use type, all kept as Strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the members who hold or used a merchant's coupon.
 */
public class CouponMemberBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String headimgurl;
        private String ID;
        private String Name;
        private String Pubdate_last;
        /**
         * UseType arrives as a String, and any comparison against its values is left to the
         * caller; a missing key leaves it null.
         */
        private String UseType;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public String getPubdate_last() {
            return Pubdate_last;
        }

        public String getUseType() {
            return UseType;
        }
    }
}
