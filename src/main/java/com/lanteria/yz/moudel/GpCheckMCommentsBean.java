/*
 * Holds the replies under a group-buy comment: Gson fills errorCode and a list of Data rows. Each
 * row has reply text, author ID, name, avatar, praise count and date, all as Strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the replies to a group-buy comment.
 */
public class GpCheckMCommentsBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String ContentReply;
        private String Member_ID;
        /**
         * Praises is text, so incrementing it means parsing first; a missing key leaves it null.
         */
        private String Praises;
        private String RealName;
        private String headimgurl;
        private String PubDate;

        public String getContentReply() {
            return ContentReply;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getPraises() {
            return Praises;
        }

        public String getRealName() {
            return RealName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getPubDate() {
            return PubDate;
        }
    }
}
