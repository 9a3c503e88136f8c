package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target of GetMemberList: members found by a search or a channel.
 */
public class ConcernSearchBean implements Serializable {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String ID;
        private int IsAttention;
        private String Job_business;
        private String RealName;
        private String Address;
        private String Class_Name;
        private boolean Bit_auth;
        private String headimgurl;
        private String Address_X;
        private String Address_Y;
        private String Distance;
        private String Icon;
        private String Tel;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getIsAttention() {
            return IsAttention;
        }

        public void setIsAttention(int IsAttention) {
            this.IsAttention = IsAttention;
        }

        public String getJob_business() {
            return Job_business;
        }

        public void setJob_business(String Job_business) {
            this.Job_business = Job_business;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public void setClass_Name(String Class_Name) {
            this.Class_Name = Class_Name;
        }

        public boolean getBit_auth() {
            return Bit_auth;
        }

        public void setBit_auth(boolean Bit_auth) {
            this.Bit_auth = Bit_auth;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getAddress_X() {
            return Address_X;
        }

        public void setAddress_X(String Address_X) {
            this.Address_X = Address_X;
        }

        public String getAddress_Y() {
            return Address_Y;
        }

        public void setAddress_Y(String Address_Y) {
            this.Address_Y = Address_Y;
        }

        public String getDistance() {
            return Distance;
        }

        public void setDistance(String Distance) {
            this.Distance = Distance;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }
    }
}
