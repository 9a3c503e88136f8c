/*
 * Wraps a member-likes reply: errorCode and a list whose entries add Job_business, Int_hist and
 * RecordCount to the fields inherited from PraDate.DataBean.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMemberLikes: members who liked, or were liked by, a member.
 */
public class LikePeopleBean {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data extends PraDate.DataBean {
        private String Job_business;
        private String Int_hist;
        private String RecordCount;

        public String getJob_business() {
            return Job_business;
        }

        public String getInt_hist() {
            return Int_hist;
        }

        /**
         * RecordCount sits on each entry, not on the wrapper, and is a string like Int_hist.
         */
        public String getRecordCount() {
            return RecordCount;
        }
    }
}
