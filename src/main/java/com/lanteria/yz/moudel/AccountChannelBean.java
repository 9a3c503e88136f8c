/*
 * Holds the reply that Gson fills: errorCode and a list of channels, each with an ID and a display
 * name. Gson matches JSON keys to field names, so the fields must keep their exact spelling,
 * underscores and capitals included.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the channels an account may publish to.
 */
public class AccountChannelBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a single channel can be put into an Intent extra or a Bundle.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String Channel_Name;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }

        public void setChannel_Name(String Channel_Name) {
            this.Channel_Name = Channel_Name;
        }
    }
}
