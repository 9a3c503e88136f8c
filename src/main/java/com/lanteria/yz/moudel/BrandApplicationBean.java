/*
 * Holds an errorCode and a list of brand entries. setData lets the list be replaced after parsing
 * without reading the reply again.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the brands one can apply to, each with its index letter.
 */
public class BrandApplicationBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Int_Order_ABC is kept as a String, so ordering by it compares text.
         */
        private String Int_Order_ABC;
        private String ID;
        /**
         * check is selection state and is false until setCheck is called. Nothing here limits how
         * many entries are checked.
         */
        private boolean check;
        private String Site_Logo;
        private String Site_title;
        private String Slogan;

        public String getInt_Order_ABC() {
            return Int_Order_ABC;
        }

        public String getID() {
            return ID;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String getSlogan() {
            return Slogan;
        }
    }
}
