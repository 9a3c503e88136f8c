/*
 * Holds an errorCode and a list of pending comment records. No field has a setter, so each record
 * is filled only by reflection-based parsing and is read-only afterward. Every value arrives as a
 * String, IDs, states and dates included.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the comments waiting for review.
 */
public class AuditComBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * The IDs are Strings. A caller that needs numbers must parse them, and a null or
         * non-numeric value throws at that point.
         */
        private String ID;
        private String Articel_ID;
        private String Member_ID;
        private String Title;
        private String Name;
        private String headimgurl;
        private String CommentsContent;
        /**
         * Bit_state and Int_type are text, not numbers or flags. A missing key leaves them null,
         * so compare with the constant first or check for null.
         */
        private String Bit_state;
        private String Int_type;
        private String PubDate;
        private String Url_app;

        public String getID() {
            return ID;
        }

        public String getArticel_ID() {
            return Articel_ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getName() {
            return Name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCommentsContent() {
            return CommentsContent;
        }

        public String getBit_state() {
            return Bit_state;
        }

        public String getInt_type() {
            return Int_type;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getUrl_app() {
            return Url_app;
        }
    }
}
