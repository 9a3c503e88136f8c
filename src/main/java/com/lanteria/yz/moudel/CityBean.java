/*
 * Holds an errorCode and a list of city matches. Every field is a String with only a getter,
 * filled by reflection-based parsing.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the cities found by the location (GetCityByName).
 */
public class CityBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * These keys are lowercase (city_name, id), unlike CitySwitchListBean's City_Name and ID,
         * so one type cannot be parsed into the other by field name.
         */
        private String city_name;
        private String fullname;
        private String id;

        public String getCity_name() {
            return city_name;
        }

        public String getFullname() {
            return fullname;
        }

        public String getId() {
            return id;
        }
    }
}
