package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMember_partentID.
 */
public class ParentIdInfo {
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
        private String Parent_ID;

        public String getParent_ID() {
            return Parent_ID;
        }

        public void setParent_ID(String Parent_ID) {
            this.Parent_ID = Parent_ID;
        }
    }
}
