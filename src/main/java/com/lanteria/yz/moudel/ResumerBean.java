/*
 * Holds the résumés received for an article as DataBean rows. ResumeBean.DataBean extends this row
 * type, so fields added here also appear in sent-résumé rows.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the résumés received for one recruitment article.
 */
public class ResumerBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A non-final public static class, so ResumeBean can subclass it; changing its fields changes
     * both beans.
     */
    public static class DataBean {

        private String Member_ID;
        private String Member_ID_Parent;
        /**
         * Member_RealName and RealName are distinct keys; both are kept and read separately.
         */
        private String Member_RealName;
        private String headimgurl;
        private String RealName;
        private String Mobile;
        private String Remark;
        private String PubDate;

        public String getMember_ID() {
            return Member_ID;
        }

        public String getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public String getMember_RealName() {
            return Member_RealName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getRealName() {
            return RealName;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getRemark() {
            return Remark;
        }

        public String getPubDate() {
            return PubDate;
        }
    }
}
