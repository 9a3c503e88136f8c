/*
 * Rows extend PraDate.DataBean, so each carries Member_ID, RealName and headimgurl. On top of
 * those, each adds Job_business, Class_Name, bit_auth and RecordCount.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the members who rewarded an article; each row carries the total count.
 */
public class RewardBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends PraDate.DataBean {

        private String Job_business;
        private String Class_Name;
        /**
         * A boolean here, while PersonalInfoBean and RightMenuBean read the same-named key as a
         * String.
         */
        private boolean bit_auth;
        /**
         * With an empty data list there is no row to read the count from, so check the list size
         * first.
         */
        private int RecordCount;

        public String getJob_business() {
            return Job_business;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public boolean isBit_auth() {
            return bit_auth;
        }

        public int getRecordCount() {
            return RecordCount;
        }
    }
}
