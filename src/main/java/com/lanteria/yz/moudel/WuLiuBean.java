/*
 * Holds a logistics track read from a response: data wraps a second data list, and each entry
 * gives a context string and an ftime string. Nothing here parses or orders the entries; callers
 * read them through the getters.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 物流轨迹
 */
public class WuLiuBean implements Serializable {
    private String errorCode;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String context;
            private String ftime;

            public String getContext() {
                return context;
            }

            public String getFtime() {
                return ftime;
            }
        }
    }
}
