/*
 * Holds the linked third-party accounts as rows of ID, NickName and int_type.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetThreeParts: the third-party accounts linked to the member.
 */
public class SanFangBean {
    private String errorCode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String ID;
        private String NickName;
        /**
         * Reads 0 when the key is absent, so 0 cannot be told from a missing type.
         */
        private int int_type;

        public String getID() {
            return ID;
        }

        public String getNickName() {
            return NickName;
        }

        public int getInt_type() {
            return int_type;
        }
    }
}
