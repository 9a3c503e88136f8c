package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for an advert: picture URL, app link and, in OtherParameter, the countdown in seconds.
 */
public class GuangGaoBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String PicUrl;
        private String Url_app;
        private String OtherParameter;

        public String getPicUrl() {
            return PicUrl;
        }

        public String getUrl_app() {
            return Url_app;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }
    }
}
