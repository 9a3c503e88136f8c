/*
 * Holds an errorCode and a list of member entries, all Serializable. Entries are filled by parsing
 * and read through getters. IsAttention is the only value with a setter, so it can be changed in
 * place without reloading the list.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target of GetMemberList: members found by a search or a channel.
 */
public class ConcernSearchBean implements Serializable {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String ID;
        /**
         * IsAttention is a primitive int, so an absent value reads 0, the same as an explicit 0.
         */
        private int IsAttention;
        private String Job_business;
        private String RealName;
        private String Address;
        private String Class_Name;
        /**
         * Bit_auth is a boolean read through getBit_auth rather than isBit_auth, and it is false
         * when absent.
         */
        private boolean Bit_auth;
        private String headimgurl;
        /**
         * Address_X, Address_Y and Distance are Strings, so using them as coordinates or sorting
         * by distance needs parsing first. Sorted as text, "10" comes before "9".
         */
        private String Address_X;
        private String Address_Y;
        private String Distance;
        private String Icon;
        private String Tel;

        public String getID() {
            return ID;
        }

        public int getIsAttention() {
            return IsAttention;
        }

        public void setIsAttention(int IsAttention) {
            this.IsAttention = IsAttention;
        }

        public String getJob_business() {
            return Job_business;
        }

        public String getRealName() {
            return RealName;
        }

        public String getAddress() {
            return Address;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public boolean getBit_auth() {
            return Bit_auth;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getAddress_X() {
            return Address_X;
        }

        public String getAddress_Y() {
            return Address_Y;
        }

        public String getDistance() {
            return Distance;
        }

        public String getIcon() {
            return Icon;
        }

        public String getTel() {
            return Tel;
        }
    }
}
