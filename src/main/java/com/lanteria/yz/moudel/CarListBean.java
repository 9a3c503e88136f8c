/*
 * Holds an errorCode and a list of car entries. Every field has only a getter, so the entries are
 * read-only after parsing.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of getCarList: the certified cars of the member.
 */
public class CarListBean {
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
        private String Car_Brand;
        private String Car_Color;
        private String Car_style;
        /**
         * Number_People and Bit_Default are primitive ints, so an absent value reads 0 and looks
         * the same as a real 0.
         */
        private int Number_People;
        private int Bit_Default;

        public String getID() {
            return ID;
        }

        public String getCar_Brand() {
            return Car_Brand;
        }

        public String getCar_Color() {
            return Car_Color;
        }

        public String getCar_style() {
            return Car_style;
        }

        public int getNumber_People() {
            return Number_People;
        }

        public int getBit_Default() {
            return Bit_Default;
        }
    }
}
