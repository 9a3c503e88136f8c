/*
 * Maps a list of articles, each with its Url and VodUrl, Member_ID, Headimgurl, PubDate and
 * int_Praise; only int_Praise is numeric and the rest are strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the saved jump target (pref "response"): the article a launch opens directly.
 */
public class NetJumpBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String ID;
        private String Name;
        /**
         * Url and VodUrl are separate strings, and either can be null on its own.
         */
        private String Url;
        private String VodUrl;
        private String Member_ID;
        private String Headimgurl;
        private String PubDate;
        /**
         * int_Praise is an int, so an absent key reads as 0 and cannot be told apart from a real
         * zero.
         */
        private int int_Praise;

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public String getUrl() {
            return Url;
        }

        public String getVodUrl() {
            return VodUrl;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getHeadimgurl() {
            return Headimgurl;
        }

        public String getPubDate() {
            return PubDate;
        }

        public int getInt_Praise() {
            return int_Praise;
        }
    }
}
