/*
 * Holds one creator's shop page: Gson fills errorCode and a single Data object holding two lists,
 * Channle entries with a class name and numeric ID, and MemberInfo entries for the creator.
 * Callers reach both through getData(), which is null when the data key is missing.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a creator's shop: its channels and the creator's member info.
 */
public class CreatorShopBean {

    private String errorCode;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The field name Channle is also the JSON key; Gson matches keys by exact field name, so
         * renaming this field leaves it null without any error.
         */
        private List<Channle> Channle;
        private List<MemberInfo> MemberInfo;

        public List<Channle> getChannle() {
            return Channle;
        }

        public List<MemberInfo> getMemberInfo() {
            return MemberInfo;
        }
    }

    /**
     * Channle is the only class here with setters, so its entries can be changed after parsing;
     * its ID is an int, unlike the String IDs in MemberInfo.
     */
    public static class Channle {

        private String ClassName;
        private int ID;

        public String getClassName() {
            return ClassName;
        }

        public void setClassName(String ClassName) {
            this.ClassName = ClassName;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }
    }

    public static class MemberInfo {

        private String ID;
        private String NickName;
        private String headimgurl;
        private String Member_ID_Parent;
        private int IsAttention;
        /**
         * job_business starts lower-case here, unlike Job_business in CreatorListBean; Gson's key
         * match is case-sensitive, so each spelling must follow its own reply.
         */
        private String job_business;
        private String Tel;

        public String getID() {
            return ID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public int getIsAttention() {
            return IsAttention;
        }

        public String getJob_business() {
            return job_business;
        }

        public String getTel() {
            return Tel;
        }
    }
}
