package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for this member's last live broadcast, offered again when opening a new one.
 */
public class OpenLiveHistoryData {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String Title;
        private String Description;
        private String PicUrl;
        private String Channel_ID;
        private String Channel_Name;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String PicUrl) {
            this.PicUrl = PicUrl;
        }

        public String getChannel_ID() {
            return Channel_ID;
        }

        public void setChannel_ID(String Channel_ID) {
            this.Channel_ID = Channel_ID;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }

        public void setChannel_Name(String Channel_Name) {
            this.Channel_Name = Channel_Name;
        }
    }
}
