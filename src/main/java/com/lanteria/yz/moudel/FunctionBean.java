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

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String ID;
        private String Function_Name;
        private String Icon;
        private int Bit_allowed;

        public String getID() {
            return ID;
        }

        public String getFunction_Name() {
            return Function_Name;
        }

        public String getIcon() {
            return Icon;
        }

        public int getBit_allowed() {
            return Bit_allowed;
        }
    }
}
