/*
 * Maps a comment reply into errorCode and data, each entry holding CommentsContent, headimgurl, ID
 * and RealName as strings; both levels are Serializable.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the reply to an added comment: errorCode and data, the new comment first.
 */
public class PLDate implements Serializable {
    private List<DataBean> data;
    private String errorCode;

    public List<DataBean> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class DataBean implements Serializable {
        /**
         * Each comment carries only these four values; there is no date or parent ID to sort or
         * nest by.
         */
        private String CommentsContent;
        private String headimgurl;
        private String ID;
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

        public String getRealName() {
            return RealName;
        }
    }
}
