/*
 * Holds a group-buy comment: Gson fills errorCode and a list of Data rows with the text, member ID
 * and name. Only getData() is exposed, so callers read the rows but not errorCode through this
 * class.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for one group-buy comment.
 */
public class GpDetailBean {

    private String errorCode;
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String ContentEvaluation;
        private String Member_ID;
        private String RealName;

        public String getContentEvaluation() {
            return ContentEvaluation;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getRealName() {
            return RealName;
        }
    }
}
