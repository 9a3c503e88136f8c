/*
 * Holds the shop home reply as two independent lists. data1 rows pair an image URL with a link
 * URL; data2 rows give a Parent_ID, name and icon for each channel.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 商城首页（轮播和频道）
 */
public class ShopHomeBean implements Serializable {
    private String errorCode;
    private List<Data1> data1;
    /**
     * data1 and data2 come from separate keys with unrelated row types, so either may be null on
     * its own.
     */
    private List<Data2> data2;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data1> getData1() {
        return data1;
    }

    public List<Data2> getData2() {
        return data2;
    }

    public static class Data1 implements Serializable {
        private String imgurl;
        private String linkurl;

        public String getImgurl() {
            return imgurl;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }

    public static class Data2 implements Serializable {
        /**
         * Parent_ID is a String here, as it is in ParentIdInfo.
         */
        private String Parent_ID;
        private String Channel_Name;
        private String Channel_icon;

        public String getParent_ID() {
            return Parent_ID;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }

        public String getChannel_icon() {
            return Channel_icon;
        }
    }
}
