/*
 * Holds a list of creators for display: Gson fills data and errorCode, and each Data row carries
 * address, coordinates, distance, auth flag, contact and record count, all as Strings. Both the
 * outer bean and Data implement Serializable, so a parsed result can be written with Java
 * serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a list of creators (shops): data, each with its place and contact.
 */
public class CreatorListBean implements Serializable {
    private List<Data> data;
    private String errorCode;

    public List<Data> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class Data implements Serializable {
        private String Address;
        /**
         * Address_X and Address_Y are Strings, so code that needs numeric coordinates must parse
         * them and handle null or empty values first.
         */
        private String Address_X;
        private String Address_Y;
        private String bit_auth;
        private String Distance;
        private String headimgurl;
        private String ID;
        private String Job_business;
        private String RealName;
        private String Tel;
        /**
         * RecordCount is held on each row, not on the outer bean, so an empty data list leaves no
         * row to read it from.
         */
        private String RecordCount;

        public String getAddress() {
            return Address;
        }

        public String getAddress_X() {
            return Address_X;
        }

        public String getAddress_Y() {
            return Address_Y;
        }

        public String getBit_auth() {
            return bit_auth;
        }

        public String getDistance() {
            return Distance;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getID() {
            return ID;
        }

        public String getJob_business() {
            return Job_business;
        }

        public String getRealName() {
            return RealName;
        }

        public String getTel() {
            return Tel;
        }

        public String getRecordCount() {
            return RecordCount;
        }
    }
}
