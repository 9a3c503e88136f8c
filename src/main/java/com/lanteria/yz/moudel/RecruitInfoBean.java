/*
 * Holds the job details of a recruitment article as a list of Data rows. Every field, Count and
 * PubDate included, is a String filled by key name and read through a getter.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the job details of a recruitment article.
 */
public class RecruitInfoBean {

    private String errorCode;
    /**
     * Null when the reply lacks the key, so check it before indexing.
     */
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String Job_business;
        private String JobType;
        private String WorkCity;
        private String WorkNature;
        private String SalaryNature;
        private String EducationalNature;
        private String PositionNature;
        /**
         * Count is a String, so parse it before any numeric use; a non-numeric value makes
         * Integer.parseInt throw.
         */
        private String Count;
        private String JobHighlights;
        private String Description;
        /**
         * The date is kept as raw text in whatever format the reply uses; nothing here parses it.
         */
        private String PubDate;

        public String getJob_business() {
            return Job_business;
        }

        public String getJobType() {
            return JobType;
        }

        public String getWorkCity() {
            return WorkCity;
        }

        public String getWorkNature() {
            return WorkNature;
        }

        public String getSalaryNature() {
            return SalaryNature;
        }

        public String getEducationalNature() {
            return EducationalNature;
        }

        public String getPositionNature() {
            return PositionNature;
        }

        public String getCount() {
            return Count;
        }

        public String getJobHighlights() {
            return JobHighlights;
        }

        public String getDescription() {
            return Description;
        }

        public String getPubDate() {
            return PubDate;
        }
    }
}
