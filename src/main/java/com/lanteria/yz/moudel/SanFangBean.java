package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetThreeParts: the third-party accounts linked to the member.
 */
public class SanFangBean {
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
        private String NickName;
        private int int_type;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getInt_type() {
            return int_type;
        }

        public void setInt_type(int int_type) {
            this.int_type = int_type;
        }
    }
}
