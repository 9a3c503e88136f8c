package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the recorded replays of a live broadcast.
 */
public class ReviewBackBean {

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
        private String Description;
        private String PicUrl;
        private String Duration;
        private String FileStream_Pull;
        private String PubDate;
        private String Bit_state;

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

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String Duration) {
            this.Duration = Duration;
        }

        public String getFileStream_Pull() {
            return FileStream_Pull;
        }

        public void setFileStream_Pull(String FileStream_Pull) {
            this.FileStream_Pull = FileStream_Pull;
        }

        public String getPubDate() {
            return PubDate;
        }

        public void setPubDate(String PubDate) {
            this.PubDate = PubDate;
        }

        public String getBit_state() {
            return Bit_state;
        }

        public void setBit_state(String Bit_state) {
            this.Bit_state = Bit_state;
        }
    }
}
