/*
 * Carries an article list and lets each article choose its list row layout from its picture URLs.
 * DataBean fields keep the JSON key spellings and all hold strings, counters included. getItemType
 * splits PicUrl on | and combines the piece count with bit_show_pic to give a row type from 0 to
 * 3.
 */
package com.lanteria.yz.moudel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for an article list (also cached to a local file, so Serializable): errorCode ("200" is success) and data.
 */
public class ZXDate implements Serializable {
    /**
     * Null when the response has no data key; nothing here replaces it with an empty list.
     */
    private List<DataBean> data;
    private String errorCode;

    public List<DataBean> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * One article. Its item type picks the list row as the article lists do: 0 text only,
     * 1 one big picture, 2 three pictures, 3 one small picture.
     */
    public static class DataBean implements Serializable, MultiItemEntity {
        private String bit_state;
        private String headimgurl;
        private String ID;
        private String int_Comments;
        private String int_Favorite;
        private String int_Praise;
        private String int_Share;
        private String int_hist;
        private String int_type;
        private String IsLive;
        private String Live_ID;
        private String Member_ID;
        private String Name;
        private String OtherParameter;
        private String PicUrl;
        private String PubDate;
        private String Shareurl;
        private String Title;
        private String Url;
        private String Url_app;
        private String VodUrl;
        private String bit_show_pic;

        public String getBit_state() {
            return bit_state;
        }

        /**
         * bit_state is the only field with a setter, so it is the one value this class lets
         * callers change after parsing.
         */
        public void setBit_state(String bit_state) {
            this.bit_state = bit_state;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getID() {
            return ID;
        }

        public String getInt_Comments() {
            return int_Comments;
        }

        public String getInt_Favorite() {
            return int_Favorite;
        }

        public String getInt_Praise() {
            return int_Praise;
        }

        public String getInt_Share() {
            return int_Share;
        }

        public String getInt_hist() {
            return int_hist;
        }

        public String getInt_type() {
            return int_type;
        }

        public String getIsLive() {
            return IsLive;
        }

        public String getLive_ID() {
            return Live_ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getName() {
            return Name;
        }

        public String getOtherParameter() {
            return OtherParameter;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getShareurl() {
            return Shareurl;
        }

        public String getTitle() {
            return Title;
        }

        public String getUrl() {
            return Url;
        }

        public String getUrl_app() {
            return Url_app;
        }

        public String getVodUrl() {
            return VodUrl;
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
            // replace drops every "null|" anywhere in the string, not only at the start; for
            // example "null|a.jpg|b.jpg" becomes "a.jpg|b.jpg".
            String strUrls = getPicUrl().replace("null|", "");
            // split takes a regex, so the pipe is escaped; trailing empty pieces are dropped, so
            // "a|b|" gives 2 pieces and "|" gives none.
            String[] totalUrls = strUrls.split("\\|");
            // Tested on the string rather than the array, because "".split gives one empty piece,
            // length 1, not 0.
            if (strUrls.equals("")) {
                return 0;
            } else if (totalUrls.length > 0 && getBit_show_pic().equals("True")) {
                // The length test matters for input such as "|", which splits into no pieces and
                // so falls through to the final return 1.
                return 1;
            } else if (totalUrls.length == 1) {
                // Here bit_show_pic is not "True", so type 3 needs exactly one picture and exactly
                // "False"; any other value gives 1.
                return getBit_show_pic().equals("False") ? 3 : 1;
            } else if (totalUrls.length == 3 || totalUrls.length == 4) {
                // Example: "a|b|c" with "False" gives 2, while two or five pictures skip this
                // branch and return 1.
                return 2;
            }
            return 1;
        }
    }
}
