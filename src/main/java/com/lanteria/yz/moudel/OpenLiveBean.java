/*
 * Maps the reply to opening a broadcast: errorCode and a single data object, not a list as in most
 * replies here, holding the new article's ID, Title, Description, PicUrl, Url, Vod_Resoures and
 * OtherParameter.
 */
package com.lanteria.yz.moudel;

/**
 * Gson target for a live broadcast just opened: its article and the stream to push to.
 */
public class OpenLiveBean {

    private String errorCode;
    /**
     * data is one object, so the reply must carry an object under that key; an array there cannot
     * map onto Data.
     */
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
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

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getUrl() {
            return Url;
        }

        public String getVod_Resoures() {
            return Vod_Resoures;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }
    }
}
