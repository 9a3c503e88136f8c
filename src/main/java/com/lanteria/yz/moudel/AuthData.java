/*
 * Holds an errorCode and a list of certification type entries. Fees are primitive doubles, while
 * IDs, names and links are Strings. Only ID and Class_Name have setters, so those two can be
 * changed after parsing and the rest stay as read.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the certification types (GetAuthList): errorCode and the list of types with their fees.
 */
public class AuthData {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Amount and Amount_deposit are primitives, so an absent value reads 0.0 rather than null.
         * A zero fee and a missing fee therefore look the same here.
         */
        private double Amount;
        private double Amount_deposit;
        private String AmountName;
        private String int_type;
        private String Authurl;
        private String ID;
        private String Class_Name;
        private String Class_Remark;
        private String Icon_logo;

        public double getAmount() {
            return Amount;
        }

        public double getAmount_deposit() {
            return Amount_deposit;
        }

        public String getAmountName() {
            return AmountName;
        }

        public String getInt_type() {
            return int_type;
        }

        public String getAuthurl() {
            return Authurl;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public void setClass_Name(String Class_Name) {
            this.Class_Name = Class_Name;
        }

        public String getClass_Remark() {
            return Class_Remark;
        }

        public String getIcon_logo() {
            return Icon_logo;
        }
    }
}
