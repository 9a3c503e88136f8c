/*
 * Holds the addresses offered at checkout as DataBean rows of ID, the recipient fields and a
 * default flag. Both classes are Serializable.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 结算时的收货地址
 */
public class ShopGetAddressBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String ID;
        private String 收件人姓名;
        private String 收件人手机号码;
        private String 收件人详细地址;
        /**
         * The default flag is a String, so compare its text rather than treating it as a boolean.
         * Its name mixes ASCII and Chinese to match the key exactly.
         */
        private String Bit_默认;

        public String getID() {
            return ID;
        }

        public String get收件人姓名() {
            return 收件人姓名;
        }

        public String get收件人手机号码() {
            return 收件人手机号码;
        }

        public String get收件人详细地址() {
            return 收件人详细地址;
        }

        public String getBit_默认() {
            return Bit_默认;
        }
    }
}
