/*
 * Holds a list of comment entries and has no errorCode field, so no status can be read from this
 * type. The tree is Serializable.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a comment list: data, the comments.
 */
public class Comments implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String CommentsContent;
        private String headimgurl;
        private String ID;
        /**
         * int_Praise is a String with a setter, so a changed count is written back as text. Going
         * from "3" to "4" means parsing, adding one and storing String.valueOf(4).
         */
        private String int_Praise;
        private String Member_ID;
        private String PubDate;
        private String RealName;

        public String getCommentsContent() {
            return CommentsContent;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getID() {
            return ID;
        }

        public String getInt_Praise() {
            return int_Praise;
        }

        public void setInt_Praise(String int_Praise) {
            this.int_Praise = int_Praise;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getRealName() {
            return RealName;
        }
    }
}
