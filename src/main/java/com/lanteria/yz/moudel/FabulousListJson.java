package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the list of members who praised an article; each row carries the total count.
 */
public class FabulousListJson {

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

        private String Member_ID;
        private String RealName;
        private String headimgurl;
        private String RecordCount;

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(String RecordCount) {
            this.RecordCount = RecordCount;
        }
    }
}
