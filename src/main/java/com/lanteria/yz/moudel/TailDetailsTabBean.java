package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the channel tabs of a merchant page.
 */
public class TailDetailsTabBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String Channel_Name;
        private String ID;

        public String getChannel_Name() {
            return Channel_Name;
        }

        public void setChannel_Name(String Channel_Name) {
            this.Channel_Name = Channel_Name;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }
    }
}
