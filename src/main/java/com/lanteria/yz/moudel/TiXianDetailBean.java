/*
 * Holds a withdrawal-detail reply: errorCode and a list of rows, each with amount, service charge,
 * bank, card number, state, apply date and remarks, all as strings. Both classes are Serializable,
 * so rows can go through Java serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 提现详情
 */
public class TiXianDetailBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String Amounts;
        private String Amounts_ServiceCharge;
        private String BankName;
        private String CardNo;
        private String Int_State;
        private String PubDate_Apply;
        private String remarks;

        public String getAmounts() {
            return Amounts;
        }

        public String getAmounts_ServiceCharge() {
            return Amounts_ServiceCharge;
        }

        public String getBankName() {
            return BankName;
        }

        public String getCardNo() {
            return CardNo;
        }

        /**
         * Int_State is a String despite its name, so compare it as text, e.g.
         * "1".equals(getInt_State()), never with ==, which compares references.
         */
        public String getInt_State() {
            return Int_State;
        }

        public String getPubDate_Apply() {
            return PubDate_Apply;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
