/*
 * Holds the full record for one article, author and counters included, as parsed into data. Field
 * names repeat the JSON keys letter for letter, capitals and underscores included, because Gson's
 * default naming matches them exactly. Each field has only a getter, so values are set solely by
 * parsing.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for one article's details: data, a list whose first item is the article.
 */
public class ZXInfo implements Serializable {
    /**
     * A list even for one article; an absent key leaves it null and an empty list has no first
     * item, so a reader of index 0 needs both checks.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String Account_ID;
        private String Address;
        private String Address_X;
        private String Address_Y;
        /**
         * Primitive fields read as false or 0 when their key is missing, since Gson leaves the
         * Java defaults in place; they never show null.
         */
        private boolean bit_create_group;
        private String GetUrl;
        private String headimgurl;
        private String ID;
        /**
         * int_Praise, int_Share, int_type and int_Comments are ints while int_hist stays a String,
         * so a missing hit count reads as null but a missing praise count as 0.
         */
        private int int_Praise;
        private int int_Share;
        private String int_hist;
        private int int_type;
        private String Introduction;
        /**
         * IsAttention, IsAttentionMember and IsPraise are ints, not booleans, so any test on them
         * compares numbers.
         */
        private int IsAttention;
        private int IsAttentionMember;
        private int IsPraise;
        private String Member_ID;
        private String Name;
        private String OtherParameter;
        private String PicUrl;
        private String PubDate;
        private String Title;
        private String Url;
        private String User_Group_ID;
        private String VodUrl;
        /**
         * bit_Reward is an int, whereas bit_create_group is a boolean, despite the shared bit_
         * prefix.
         */
        private int bit_Reward;
        /**
         * Costs is kept as a String, so any arithmetic on it needs parsing first.
         */
        private String Costs;
        private String Description;
        private int int_Comments;
        /**
         * IsLive is a String here, as in ZXDate's article, not an int like the other Is fields of
         * this class.
         */
        private String IsLive;
        private String Lable;
        private String PicArr;
        private String PicArr_Text;
        private String PubDate_AD_begin;
        private String PubDate_AD_last;

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getAddress() {
            return Address;
        }

        public String getAddress_X() {
            return Address_X;
        }

        public String getAddress_Y() {
            return Address_Y;
        }

        public boolean getBit_create_group() {
            return bit_create_group;
        }

        public String getGetUrl() {
            return GetUrl;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getID() {
            return ID;
        }

        public int getInt_Praise() {
            return int_Praise;
        }

        public int getInt_Share() {
            return int_Share;
        }

        public String getInt_hist() {
            return int_hist;
        }

        public int getInt_type() {
            return int_type;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public int getIsAttention() {
            return IsAttention;
        }

        public int getIsAttentionMember() {
            return IsAttentionMember;
        }

        public int getIsPraise() {
            return IsPraise;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getName() {
            return Name;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getTitle() {
            return Title;
        }

        public String getUrl() {
            return Url;
        }

        public String getUser_Group_ID() {
            return User_Group_ID;
        }

        public String getVodUrl() {
            return VodUrl;
        }

        public int getBit_Reward() {
            return bit_Reward;
        }

        public String getCosts() {
            return Costs;
        }

        public String getDescription() {
            return Description;
        }

        public int getInt_Comments() {
            return int_Comments;
        }

        public String getIsLive() {
            return IsLive;
        }

        public String getLable() {
            return Lable;
        }

        public String getPicArr() {
            return PicArr;
        }

        public String getPicArr_Text() {
            return PicArr_Text;
        }

        public String getPubDate_AD_begin() {
            return PubDate_AD_begin;
        }

        public String getPubDate_AD_last() {
            return PubDate_AD_last;
        }
    }
}
