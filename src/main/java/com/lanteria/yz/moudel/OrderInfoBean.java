/*
 * Maps a paid order summary into a list under data: 订单_总额_已付, Num, o2o_Num, o2o_Qrcode, 商品名称 and
 * 积分, all strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a paid order's summary on the pay-done screen.
 */
public class OrderInfoBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String 订单_总额_已付;
        private String Num;
        private String o2o_Num;
        private String o2o_Qrcode;
        private String 商品名称;
        /**
         * 积分 is a string like the amount, so showing or adding it needs parsing and a null check.
         */
        private String 积分;

        public String get订单_总额_已付() {
            return 订单_总额_已付;
        }

        public String getNum() {
            return Num;
        }

        public String getO2o_Num() {
            return o2o_Num;
        }

        public String getO2o_Qrcode() {
            return o2o_Qrcode;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public String get积分() {
            return 积分;
        }
    }
}
