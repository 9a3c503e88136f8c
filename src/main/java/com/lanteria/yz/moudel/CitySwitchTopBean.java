/*
 * Holds an errorCode and a list of tab entries. Each entry has read-only ID and Name values and a
 * settable check flag.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the top tabs (provinces / industries) of the city switch screen.
 */
public class CitySwitchTopBean {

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
        /**
         * check is the only settable field and is false until setCheck is called. Nothing here
         * keeps a single tab checked.
         */
        private boolean check;
        private String Name;

        public String getID() {
            return ID;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getName() {
            return Name;
        }
    }
}
