/*
 * Holds vote options with no errorCode field. Both classes are Serializable, so the list can go
 * through Java serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a vote's options: data; select marks the ones picked on screen.
 */
public class VoteItemBean implements Serializable {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String ID;
        private String VoteName;
        /**
         * select starts false unless the reply carries a select key. setSelect is the only mutator
         * in this file.
         */
        private boolean select;

        public String getID() {
            return ID;
        }

        public String getVoteName() {
            return VoteName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
