/*
 * Carries the WeChat app-pay request fields in DataBean, reached through getData; the class has
 * only getters, so its values come from deserialization alone.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;

/**
 * Gson target for a WeChat pay order (GetWxPayOrderInfo): data, the fields of the pay request.
 */
public class WxpayBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * Spelled timeStamp, unlike timestamp in WxPayBeanShopCar, so under Gson's default naming
         * the JSON key must be timeStamp or this stays null.
         */
        private String timeStamp;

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

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
