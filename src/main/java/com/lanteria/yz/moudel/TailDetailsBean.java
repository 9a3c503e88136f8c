/*
 * Holds a shop-detail reply: errorCode and a list of Data rows, where each row packs a shop's
 * profile, contact details, hours, introduction, scores, counters and share link. Both classes are
 * Serializable, and every field of Data is a String, so a row serializes with no extra work.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情
 */
public class TailDetailsBean implements Serializable {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Every value, numeric-looking ones included, is a string, so scores, comment counts and
     * MakerCount need parsing before comparison or arithmetic. A key the reply lacks leaves its
     * field null, and parsing a null throws, so check before use.
     */
    public static class Data implements Serializable {
        private String ID;
        private String Member_ID;
        private String NickName;
        private String Site_title;
        private String Site_Logo;
        private String Site_Logo_arr;
        private String Site_web_URL_GoTo;
        private String Shop_address;
        private String Shop_tel;
        private String Shop_BusinessHours;
        private String Shop_Introduction;
        private String CostPerPerson;
        private String int_score;
        private String int_Comments;
        private String MakerCount;
        private String IsAttention;
        private String shareurl;
        private String x;
        private String y;

        public String getID() {
            return ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public String getSite_Logo_arr() {
            return Site_Logo_arr;
        }

        public String getSite_web_URL_GoTo() {
            return Site_web_URL_GoTo;
        }

        public String getShop_address() {
            return Shop_address;
        }

        public String getShop_tel() {
            return Shop_tel;
        }

        public String getShop_BusinessHours() {
            return Shop_BusinessHours;
        }

        public String getShop_Introduction() {
            return Shop_Introduction;
        }

        public String getCostPerPerson() {
            return CostPerPerson;
        }

        public String getInt_score() {
            return int_score;
        }

        /**
         * This is the only setter in Data, so int_score is the one field code can change on an
         * existing row. Every other value stays as parsed.
         */
        public void setInt_score(String Int_score) {
            this.int_score = Int_score;
        }

        public String getInt_Comments() {
            return int_Comments;
        }

        public String getMakerCount() {
            return MakerCount;
        }

        public String getIsAttention() {
            return IsAttention;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }
}
