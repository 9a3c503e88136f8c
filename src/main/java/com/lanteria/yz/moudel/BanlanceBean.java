/*
 * Holds an errorCode, Balance_Total and a list of order entries, all Serializable. Balance_Total
 * is a String while each entry's 订单_商品小计 is a double, so comparing the two means parsing
 * Balance_Total first.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 余额和可结算订单
 */
public class BanlanceBean implements Serializable {
    private String errorCode;
    private String Balance_Total;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getBalance_Total() {
        return Balance_Total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String OrderID;
        private String OrderNm_ID;
        private String Int_type;
        private String PubDate;
        private double 订单_商品小计;
        /**
         * check is the only field with a setter and starts false, so entries must be marked one by
         * one. Nothing here limits how many entries are checked.
         */
        private boolean check;

        public String getOrderID() {
            return OrderID;
        }

        public String getOrderNm_ID() {
            return OrderNm_ID;
        }

        public String getInt_type() {
            return Int_type;
        }

        public String getPubDate() {
            return PubDate;
        }

        public double get订单_商品小计() {
            return 订单_商品小计;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
