/*
 * Holds sent résumés. Each DataBean extends ResumerBean.DataBean, so a row carries that class's
 * member fields plus the article's ID, title, mobile, address and date.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the résumés this member sent.
 */
public class ResumeBean {

    private String errorCode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Pubdate here and the inherited PubDate differ only in case. They are separate fields bound
     * to separate keys, and each has its own getter.
     */
    public static class DataBean extends ResumerBean.DataBean {

        private String Article_ID;
        private String Title;
        private String Member_Mobile;
        private String Address;
        private String Pubdate;

        public String getArticle_ID() {
            return Article_ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getMember_Mobile() {
            return Member_Mobile;
        }

        public String getAddress() {
            return Address;
        }

        public String getPubdate() {
            return Pubdate;
        }
    }
}
