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

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String ID;
        private String Car_Brand;
        private String Car_Color;
        private String Car_style;
        private int Number_People;
        private int Bit_Default;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCar_Brand() {
            return Car_Brand;
        }

        public void setCar_Brand(String Car_Brand) {
            this.Car_Brand = Car_Brand;
        }

        public String getCar_Color() {
            return Car_Color;
        }

        public void setCar_Color(String Car_Color) {
            this.Car_Color = Car_Color;
        }

        public String getCar_style() {
            return Car_style;
        }

        public void setCar_style(String Car_style) {
            this.Car_style = Car_style;
        }

        public int getNumber_People() {
            return Number_People;
        }

        public void setNumber_People(int Number_People) {
            this.Number_People = Number_People;
        }

        public int getBit_Default() {
            return Bit_Default;
        }

        public void setBit_Default(int Bit_Default) {
            this.Bit_Default = Bit_Default;
        }
    }
}
