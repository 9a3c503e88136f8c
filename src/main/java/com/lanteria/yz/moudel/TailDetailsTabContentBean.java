package com.lanteria.yz.moudel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Gson target for the articles of a merchant page channel.
 */
public class TailDetailsTabContentBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements MultiItemEntity {

        private String OtherParameter;
        private String Name;
        private String int_type;
        private String ID;
        private String int_hist;
        private String Title;
        private String int_Comments;
        private String PubDate;
        private String PicUrl;
        private String IsLive;
        private String int_Praise;
        private String int_Share;
        private String Url_app;
        private String VodUrl;
        private String headimgurl;
        private String bit_show_pic;

        public String getOtherParameter() {
            return OtherParameter;
        }

        public String getName() {
            return Name;
        }

        public String getInt_type() {
            return int_type;
        }

        public String getID() {
            return ID;
        }

        public String getInt_hist() {
            return int_hist;
        }

        public String getTitle() {
            return Title;
        }

        public String getInt_Comments() {
            return int_Comments;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getIsLive() {
            return IsLive;
        }

        public String getInt_Praise() {
            return int_Praise;
        }

        public String getInt_Share() {
            return int_Share;
        }

        public String getUrl_app() {
            return Url_app;
        }

        public String getVodUrl() {
            return VodUrl;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getBit_show_pic() {
            return bit_show_pic;
        }

        /**
         * No picture gives 0. Bit_show_pic "True" gives 1; one picture with "False" gives 3;
         * three or four pictures give 2; any other count gives 1. A leading "null|" is not counted.
         */
        @Override
        public int getItemType() {
            String strUrls = getPicUrl().replace("null|", "");
            String[] totalUrls = strUrls.split("\\|");
            if (strUrls.equals("")) {
                return 0;
            } else if (totalUrls.length > 0 && getBit_show_pic().equals("True")) {
                return 1;
            } else if (totalUrls.length == 1) {
                return getBit_show_pic().equals("False") ? 3 : 1;
            } else if (totalUrls.length == 3 || totalUrls.length == 4) {
                return 2;
            }
            return 1;
        }
    }
}
