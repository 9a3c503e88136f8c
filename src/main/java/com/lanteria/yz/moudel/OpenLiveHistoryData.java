/*
 * Maps a list of earlier broadcast settings, each with a title, description, cover image and
 * channel ID and name as strings; nothing here sets them.
 */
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

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String Title;
        private String Description;
        private String PicUrl;
        /**
         * Channel_ID is a string here, so matching it against a numeric channel ID needs a
         * conversion on one side.
         */
        private String Channel_ID;
        private String Channel_Name;

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getChannel_ID() {
            return Channel_ID;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }
    }
}
