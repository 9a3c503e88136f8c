/*
 * Holds a list of state records and an errorCode. The whole tree implements Serializable so
 * instances can go through Java serialization. Values have only getters and are set by
 * reflection-based parsing.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the member's authentication state: data, its first item holds int_auth_status and the fee to pay.
 */
public class AuthenticationStateBean implements Serializable {
    private List<Data> data;
    private String errorCode;

    public List<Data> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class Data implements Serializable {
        private String AmountName;
        private String AuthID;
        private String AuthRejectRemark;
        private String Authurl;
        /**
         * The two fees are primitive doubles, so when absent they read 0.0, not null.
         */
        private double Function_Amount;
        private double Function_Amount_deposit;
        /**
         * These are ints, unlike the String fields of the same names in AuthInfoBean. An absent
         * value reads 0, so a real 0 cannot be told apart from a missing one.
         */
        private int int_auth_status;
        private int int_type_news;

        public String getAmountName() {
            return AmountName;
        }

        public String getAuthID() {
            return AuthID;
        }

        public String getAuthRejectRemark() {
            return AuthRejectRemark;
        }

        public String getAuthurl() {
            return Authurl;
        }

        public double getFunction_Amount() {
            return Function_Amount;
        }

        public double getFunction_Amount_deposit() {
            return Function_Amount_deposit;
        }

        public int getInt_auth_status() {
            return int_auth_status;
        }

        public int getInt_type_news() {
            return int_type_news;
        }
    }
}
