package com.lanteria.yz.v2.moudel;

import java.util.List;

/**
 * Gson target of BackList: the members the user has blacklisted.
 */
public class MyBlackListInfo {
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
        private String Member_Friend_ID;
        private String Connect_UserName;
        private String headimgurl;

        public String getMember_Friend_ID() {
            return Member_Friend_ID;
        }

        public void setMember_Friend_ID(String Member_Friend_ID) {
            this.Member_Friend_ID = Member_Friend_ID;
        }

        public String getConnect_UserName() {
            return Connect_UserName;
        }

        public void setConnect_UserName(String Connect_UserName) {
            this.Connect_UserName = Connect_UserName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }
}
