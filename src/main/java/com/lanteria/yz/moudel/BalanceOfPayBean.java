package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 余额收支明细
 */
public class BalanceOfPayBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int Cash_ID;
        private double value;
        private int Int_State;
        private String pubdate;
        private String remarks;

        public int getCash_ID() {
            return Cash_ID;
        }

        public double getValue() {
            return value;
        }

        public int getInt_State() {
            return Int_State;
        }

        public String getPubdate() {
            return pubdate;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
