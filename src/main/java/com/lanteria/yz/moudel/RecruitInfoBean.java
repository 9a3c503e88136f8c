package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the job details of a recruitment article.
 */
public class RecruitInfoBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String Job_business;
        private String JobType;
        private String WorkCity;
        private String WorkNature;
        private String SalaryNature;
        private String EducationalNature;
        private String PositionNature;
        private String Count;
        private String JobHighlights;
        private String Description;
        private String PubDate;

        public String getJob_business() {
            return Job_business;
        }

        public void setJob_business(String Job_business) {
            this.Job_business = Job_business;
        }

        public String getJobType() {
            return JobType;
        }

        public void setJobType(String JobType) {
            this.JobType = JobType;
        }

        public String getWorkCity() {
            return WorkCity;
        }

        public void setWorkCity(String WorkCity) {
            this.WorkCity = WorkCity;
        }

        public String getWorkNature() {
            return WorkNature;
        }

        public void setWorkNature(String WorkNature) {
            this.WorkNature = WorkNature;
        }

        public String getSalaryNature() {
            return SalaryNature;
        }

        public void setSalaryNature(String SalaryNature) {
            this.SalaryNature = SalaryNature;
        }

        public String getEducationalNature() {
            return EducationalNature;
        }

        public void setEducationalNature(String EducationalNature) {
            this.EducationalNature = EducationalNature;
        }

        public String getPositionNature() {
            return PositionNature;
        }

        public void setPositionNature(String PositionNature) {
            this.PositionNature = PositionNature;
        }

        public String getCount() {
            return Count;
        }

        public void setCount(String Count) {
            this.Count = Count;
        }

        public String getJobHighlights() {
            return JobHighlights;
        }

        public void setJobHighlights(String JobHighlights) {
            this.JobHighlights = JobHighlights;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getPubDate() {
            return PubDate;
        }

        public void setPubDate(String PubDate) {
            this.PubDate = PubDate;
        }
    }
}
