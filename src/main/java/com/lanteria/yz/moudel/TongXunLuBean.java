/*
 * Wraps a contact-match reply: errorCode and a list of Data rows, each pairing a phone-book name
 * (TelNickName) with member fields and two booleans. Unlike most classes in this package it is not
 * Serializable, so ObjectOutputStream throws NotSerializableException on it.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * A phone contact matched against the members: registered or not, followed or not.
 */
public class TongXunLuBean {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String ID;
        private String NickName;
        private String TelNickName;
        private String headimgurl;
        private String Member_ID_reg;
        private boolean Bit_reg;
        private boolean Bit_follow;

        public String getID() {
            return ID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getTelNickName() {
            return TelNickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getMember_ID_reg() {
            return Member_ID_reg;
        }

        public boolean getBit_reg() {
            return Bit_reg;
        }

        public boolean getBit_follow() {
            return Bit_follow;
        }

        /**
         * This is the only setter, so a row's Bit_follow can change in place while Bit_reg stays
         * as parsed.
         */
        public void setBit_follow(boolean Bit_follow) {
            this.Bit_follow = Bit_follow;
        }
    }
}
