package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the member's coupons; flagFlip is the card's local flip state.
 */
public class MyCouponListBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String id;
        private boolean flagFlip;
        private String CouponInstructions;
        private String CouponName;
        private String CouponSaleMoney;
        private String Fullname;
        private int int_state;
        private String Site_title;
        private String Valid_begindate;
        private String Valid_enddate;

        public String getId() {
            return id;
        }

        public boolean isFlagFlip() {
            return flagFlip;
        }

        public void setFlagFlip(boolean flagFlip) {
            this.flagFlip = flagFlip;
        }

        public String getCouponInstructions() {
            return CouponInstructions;
        }

        public String getCouponName() {
            return CouponName;
        }

        public String getCouponSaleMoney() {
            return CouponSaleMoney;
        }

        public String getFullname() {
            return Fullname;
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
