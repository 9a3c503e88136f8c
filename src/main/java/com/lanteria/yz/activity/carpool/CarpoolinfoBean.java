/*
 * Holds an errorCode and a list of entries with a name and an avatar URL; only the entries expose
 * getters.
 */
package com.lanteria.yz.activity.carpool;

import java.util.List;

/**
 * The fellow travellers of a trip.
 */
public class CarpoolinfoBean {
    private String errorCode;
    private List<DataBean> data;

    public static class DataBean {
        private String Name;
        private String headimgurl;

        public String getName() {
            return Name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
