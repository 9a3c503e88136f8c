/*
 * Holds a live broadcast's replays as Data rows. Each row has Title, Description, PicUrl,
 * Duration, FileStream_Pull, PubDate and Bit_state, all as Strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the recorded replays of a live broadcast.
 */
public class ReviewBackBean {

    private String errorCode;
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String Title;
        private String Description;
        private String PicUrl;
        /**
         * Duration is text, so parse it before comparing or formatting.
         */
        private String Duration;
        private String FileStream_Pull;
        private String PubDate;
        /**
         * Bit_state is a String here, while PersonalInfoBean holds bit_state as an int.
         */
        private String Bit_state;

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getDuration() {
            return Duration;
        }

        public String getFileStream_Pull() {
            return FileStream_Pull;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getBit_state() {
            return Bit_state;
        }
    }
}
