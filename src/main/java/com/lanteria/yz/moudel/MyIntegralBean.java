/*
 * Lists entries, each with a double value, a pubdate string and a remarks string; every level is
 * Serializable.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 积分明细
 */
public class MyIntegralBean implements Serializable {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * A double, so an absent key reads as 0.0, and summing entries can carry floating
         * rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
         */
        private double value;
        private String pubdate;
        private String remarks;

        public double getValue() {
            return value;
        }

        public String getPubdate() {
            return pubdate;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
