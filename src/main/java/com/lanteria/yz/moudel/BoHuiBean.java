/*
 * Holds an errorCode and a list of records for a rejected certification. Every field is a private
 * String with only a getter, so a record is filled by reflection-based parsing and read back as
 * is. A missing key leaves its field null.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for a rejected enterprise certification, read back to refill the form.
 */
public class BoHuiBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * job_business starts lowercase, unlike its neighbours. If keys are mapped by field name,
         * the incoming key must match this exact case.
         */
        private String job_business;
        private String AuthID;
        private String Authurl;
        /**
         * Only CaiJi_Channel_one and Channel_one_name are kept here; there is no second channel as
         * in AuthRejectBean.
         */
        private String CaiJi_Channel_one;
        private String Card_ID;
        private String Card_SN;
        private String CertifiedImage;
        private String Channel_one_name;
        private String CompanyName;
        private String int_type_news;
        private String NickName;
        private String RealName;

        public String getJob_business() {
            return job_business;
        }

        public String getAuthID() {
            return AuthID;
        }

        public String getAuthurl() {
            return Authurl;
        }

        public String getCaiJi_Channel_one() {
            return CaiJi_Channel_one;
        }

        public String getCard_ID() {
            return Card_ID;
        }

        public String getCard_SN() {
            return Card_SN;
        }

        public String getCertifiedImage() {
            return CertifiedImage;
        }

        public String getChannel_one_name() {
            return Channel_one_name;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getInt_type_news() {
            return int_type_news;
        }

        public String getNickName() {
            return NickName;
        }

        public String getRealName() {
            return RealName;
        }
    }
}
