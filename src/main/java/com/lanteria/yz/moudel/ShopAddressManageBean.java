/*
 * Holds the saved shipping addresses as DataBean rows. Province, city and district are separate
 * fields, and the recipient fields sit under Chinese keys. Both classes are Serializable, so rows
 * can pass through Java serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class ShopAddressManageBean implements Serializable {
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
        /**
         * S_Province, S_City and S_District exist only in this bean; ShopGetAddressBean carries
         * the recipient detail key but none of these three.
         */
        private String S_Province;
        private String S_City;
        private String S_District;
        private String 收件人详细地址;

        public String getID() {
            return ID;
        }

        public String get收件人姓名() {
            return 收件人姓名;
        }

        public String get收件人手机号码() {
            return 收件人手机号码;
        }

        public String getS_Province() {
            return S_Province;
        }

        public String getS_City() {
            return S_City;
        }

        public String getS_District() {
            return S_District;
        }

        public String get收件人详细地址() {
            return 收件人详细地址;
        }
    }
}
