package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMessageList: system messages of the inbox.
 */
public class MessageBean {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String Title;
        private String SendContent;
        private String SendKey;
        private String ImgUrl;
        private String PubdateSend;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSendContent() {
            return SendContent;
        }

        public void setSendContent(String SendContent) {
            this.SendContent = SendContent;
        }

        public String getSendKey() {
            return SendKey;
        }

        public void setSendKey(String SendKey) {
            this.SendKey = SendKey;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getPubdateSend() {
            return PubdateSend;
        }

        public void setPubdateSend(String PubdateSend) {
            this.PubdateSend = PubdateSend;
        }
    }
}
