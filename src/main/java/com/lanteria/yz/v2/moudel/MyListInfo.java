package com.lanteria.yz.v2.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a member list (fans, follows, praises, creators): errorCode and data; checked marks picked rows.
 */
public class MyListInfo implements Serializable {
    private List<DataBean> data;
    private String errorCode;

    public List<DataBean> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class DataBean implements Serializable {
        private String Class_Name;
        private String headimgurl;
        private String int_Article_count;
        private String Job_business;
        private String Member_ID;
        private String RealName;
        private String bit_auth;
        private boolean checked;

        public String getClass_Name() {
            return Class_Name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getInt_Article_count() {
            return int_Article_count;
        }

        public String getJob_business() {
            return Job_business;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getRealName() {
            return RealName;
        }

        public String isBit_auth() {
            return bit_auth;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
