/*
 * Holds a bank-card list reply: errorCode and Data rows with an int ID, bank name, card number,
 * holder name and picture. Both classes are Serializable, so rows can go through Java
 * serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 提现账户（银行卡）列表
 */
public class WithdrawAccountBean implements Serializable {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * ID is an int while the other fields are strings, so an absent key reads as 0, and text
         * APIs need String.valueOf(getID()).
         */
        private int ID;
        private String BankName;
        private String CardNo;
        private String UserName;
        private String pic;

        public int getID() {
            return ID;
        }

        public String getBankName() {
            return BankName;
        }

        public String getCardNo() {
            return CardNo;
        }

        public String getUserName() {
            return UserName;
        }

        public String getPic() {
            return pic;
        }
    }
}
