/*
 * Holds the reply that Gson fills: errorCode plus one DataBean per merchant. Every value, numbers
 * included, is kept as a String, so callers must parse cost, score, distance, X and Y themselves.
 * Field names must match the JSON keys exactly, case included.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the list of local merchants (accounts) with score, cost and distance.
 */
public class AccountListDataBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * It has getters only; Gson sets the private fields by reflection, so no setters are needed
     * for parsing.
     */
    public static class DataBean {

        /**
         * Any field whose key is missing from the reply stays null, so callers should check before
         * parsing.
         */
        private String CostPerPerson;
        private String int_score;
        private String Site_Logo;
        private String Site_title;
        private String Des1;
        private String Des2;
        private String Distance;
        private String ID;
        private String Icon1;
        private String Icon2;
        private String X;
        private String Y;

        public String getCostPerPerson() {
            return CostPerPerson;
        }

        public String getInt_score() {
            return int_score;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public String getSite_title() {
            return Site_title;
        }

        public String getDes1() {
            return Des1;
        }

        public String getDes2() {
            return Des2;
        }

        public String getDistance() {
            return Distance;
        }

        public String getID() {
            return ID;
        }

        public String getIcon1() {
            return Icon1;
        }

        public String getIcon2() {
            return Icon2;
        }

        public String getX() {
            return X;
        }

        public String getY() {
            return Y;
        }
    }
}
