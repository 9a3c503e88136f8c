package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the channel list shown on the search page (GetChannelListJson): name, icon and ID of each channel.
 */
public class SearchTitleBean {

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
        private String Channel_Name;
        private String Channel_icon;

        public String getID() {
            return ID;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }

        public String getChannel_icon() {
            return Channel_icon;
        }
    }
}
