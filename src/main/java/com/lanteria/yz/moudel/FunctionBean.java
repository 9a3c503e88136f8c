package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the publish menu's functions: name, icon and whether this member may use it.
 */
public class FunctionBean {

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

    public static class Data {

        private String ID;
        private String Function_Name;
        private String Icon;
        private int Bit_allowed;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFunction_Name() {
            return Function_Name;
        }

        public void setFunction_Name(String Function_Name) {
            this.Function_Name = Function_Name;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public int getBit_allowed() {
            return Bit_allowed;
        }

        public void setBit_allowed(int Bit_allowed) {
            this.Bit_allowed = Bit_allowed;
        }
    }
}
