/*
 * Maps a message list reply into data, where each message holds Title, SendContent, SendKey,
 * ImgUrl and PubdateSend as strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMessageList: system messages of the inbox.
 */
public class MessageBean {
    private String errorCode;
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String Title;
        private String SendContent;
        private String SendKey;
        private String ImgUrl;
        /**
         * PubdateSend is a raw string, so any date display or sort needs parsing first.
         */
        private String PubdateSend;

        public String getTitle() {
            return Title;
        }

        public String getSendContent() {
            return SendContent;
        }

        public String getSendKey() {
            return SendKey;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getPubdateSend() {
            return PubdateSend;
        }
    }
}
