package com.lanteria.yz.moudel;

/**
 * Gson target for a live broadcast just opened: its article and the stream to push to.
 */
public class OpenLiveBean {

    private String errorCode;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String ID;
        private String Title;
        private String Description;
        private String PicUrl;
        private String Url;
        private String Vod_Resoures;
        private String OtherParameter;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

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

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getVod_Resoures() {
            return Vod_Resoures;
        }

        public void setVod_Resoures(String Vod_Resoures) {
            this.Vod_Resoures = Vod_Resoures;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }

        public void setOtherParameter(String OtherParameter) {
            this.OtherParameter = OtherParameter;
        }
    }
}
