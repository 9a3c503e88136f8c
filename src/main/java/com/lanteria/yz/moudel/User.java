/*
 * Models a reply whose data is one object, not a list like most wrappers in this package, so
 * getData returns a single DataBean or null. The member row holds ids, nickname, avatar, mobile,
 * Bit_auth, Job_business and the two IM_PassWord values as strings, read through getters only.
 * Neither class is Serializable.
 */
package com.lanteria.yz.moudel;

/**
 * Gson target of the login replies: the logged-in member.
 */
public class User {
    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String Member_ID;
        private String Parent_ID;
        private String NickName;
        private String headimgurl;
        private String Mobile;
        private String Bit_auth;
        private String IM_PassWord;
        private String IM_PassWord_Tx;
        private String Job_business;

        public String getMember_ID() {
            return Member_ID;
        }

        public String getParent_ID() {
            return Parent_ID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getMobile() {
            return Mobile;
        }

        /**
         * Bit_auth is a String rather than a boolean, so checks must compare its text with equals.
         */
        public String getBit_auth() {
            return Bit_auth;
        }

        public String getIM_PassWord() {
            return IM_PassWord;
        }

        public String getIM_PassWord_Tx() {
            return IM_PassWord_Tx;
        }

        public String getJob_business() {
            return Job_business;
        }
    }
}
