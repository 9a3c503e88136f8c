/*
 * Holds vote results without an errorCode field. Every value is a String and is read only through
 * getters.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a vote's result: data, each option with its count and percent.
 */
public class VoteResultBean implements Serializable {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String ID;
        /**
         * int_count and Percent are strings, so drawing a bar needs parsing, e.g. Percent "37.5"
         * through Float.parseFloat gives 37.5f. A null value throws.
         */
        private String int_count;
        private String Percent;
        private String VoteName;

        public String getID() {
            return ID;
        }

        public String getInt_count() {
            return int_count;
        }

        public String getPercent() {
            return Percent;
        }

        public String getVoteName() {
            return VoteName;
        }
    }
}
