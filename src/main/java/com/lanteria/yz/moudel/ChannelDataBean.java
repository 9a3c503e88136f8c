/*
 * Holds a list of channel entries and an errorCode, all Serializable. Unlike most replies here,
 * data and each entry's fields have setters, so a channel list can also be built or edited in
 * code.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a channel list: data, channels with ID and Channel_Name; check marks the picked one.
 */
public class ChannelDataBean implements Serializable {
    private List<DataBean> data;
    private String errorCode;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class DataBean implements Serializable {
        private String Channel_Name;
        /**
         * check is selection state and is false until set. Nothing here keeps only one channel
         * checked, so the caller must clear the others.
         */
        private boolean check;
        private String ID;

        public String getChannel_Name() {
            return Channel_Name;
        }

        public void setChannel_Name(String Channel_Name) {
            this.Channel_Name = Channel_Name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }
    }
}
