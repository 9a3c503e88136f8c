/*
 * Holds an errorCode and a list of city entries, both replaceable through setters. The whole tree
 * is Serializable for Java serialization. The entries have only getters, so their fields come only
 * from parsing or deserialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the city list of the switch screen; written to the local cache, so Serializable.
 */
public class CitySwitchListBean implements Serializable {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String City_Name;
        private String ID;
        /**
         * City_Name_fristStr is a String for each city, so grouping by it groups by text. A null
         * value must be handled before it is used as a map key.
         */
        private String City_Name_fristStr;
        private String FullName;
        /**
         * Bit_Hot is a String, not a boolean, so testing it means comparing text.
         */
        private String Bit_Hot;
        private String Logo_App;

        public String getCity_Name() {
            return City_Name;
        }

        public String getID() {
            return ID;
        }

        public String getCity_Name_fristStr() {
            return City_Name_fristStr;
        }

        public String getFullName() {
            return FullName;
        }

        public String getBit_Hot() {
            return Bit_Hot;
        }

        public String getLogo_App() {
            return Logo_App;
        }
    }
}
