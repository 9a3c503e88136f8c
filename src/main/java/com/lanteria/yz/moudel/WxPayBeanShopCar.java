package com.lanteria.yz.moudel;

import java.io.Serializable;

/**
 * Gson target for a WeChat pay order of the cart, rewards and fees: errorCode ("200" is success)
 * and data, the fields of the pay request.
 */
public class WxPayBeanShopCar implements Serializable {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        private String timestamp;

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
