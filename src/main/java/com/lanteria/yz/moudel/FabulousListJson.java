package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the list of members who praised an article; each row carries the total count.
 */
public class FabulousListJson {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends PraDate.DataBean {

        private String RecordCount;

        public String getRecordCount() {
            return RecordCount;
        }
    }
}
