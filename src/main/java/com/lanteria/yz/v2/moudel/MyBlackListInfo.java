package com.lanteria.yz.v2.moudel;

import java.util.List;

/**
 * Gson target of BackList: the members the user has blacklisted.
 */
public class MyBlackListInfo {
    private String errorCode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String Member_Friend_ID;
        private String Connect_UserName;
        private String headimgurl;

        public String getMember_Friend_ID() {
            return Member_Friend_ID;
        }

        public String getConnect_UserName() {
            return Connect_UserName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
