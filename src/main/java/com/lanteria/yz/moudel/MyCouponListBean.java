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

    public static class Data extends UseCouponBean.DataBean {

        private boolean flagFlip;

        public boolean isFlagFlip() {
            return flagFlip;
        }

        public void setFlagFlip(boolean flagFlip) {
            this.flagFlip = flagFlip;
        }
    }
}
