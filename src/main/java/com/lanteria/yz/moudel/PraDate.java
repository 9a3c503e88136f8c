package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the members who praised a comment. Passed to DZActivity as the "pl" extra.
 */
public class PraDate implements Serializable {

    private String errorCode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String Member_ID;
        private String RealName;
        private String headimgurl;

        public String getMember_ID() {
            return Member_ID;
        }

        public String getRealName() {
            return RealName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
