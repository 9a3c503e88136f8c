/*
 * Holds five independent lists from one reply, with no errorCode. Adverts and banners pair an
 * image with a link, articles give an ID, int_hist and Title, channels give a jump URL, name, icon
 * and ID, and functions give an int Parent_ID with a name and icon. Each getter returns its list
 * as stored, which is null when its key was absent.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the local retail home page: banners, channels, functions, adverts and articles.
 */
public class NewRetailDataBean {

    private List<AdvertDataBean> AdvertData;
    private List<ArticleDataBean> ArticleData;
    private List<BannerDataBean> BannerData;
    /**
     * ChannleData keeps the spelling of its key; since the field names carry the reply's key
     * names, renaming the field alone would leave this list unfilled.
     */
    private List<ChannleDataBean> ChannleData;
    private List<FunctionDataBean> FunctionData;

    public List<AdvertDataBean> getAdvertData() {
        return AdvertData;
    }

    public List<ArticleDataBean> getArticleData() {
        return ArticleData;
    }

    public List<BannerDataBean> getBannerData() {
        return BannerData;
    }

    public List<ChannleDataBean> getChannleData() {
        return ChannleData;
    }

    public List<FunctionDataBean> getFunctionData() {
        return FunctionData;
    }

    public static class AdvertDataBean {

        /**
         * Adverts keep their link in Url_app while banners use LinkUrl, so code that handles both
         * reads different getters.
         */
        private String PicUrl;
        private String Url_app;

        public String getPicUrl() {
            return PicUrl;
        }

        public String getUrl_app() {
            return Url_app;
        }
    }

    public static class ArticleDataBean {

        private String ID;
        private String int_hist;
        private String Title;

        public String getID() {
            return ID;
        }

        public String getInt_hist() {
            return int_hist;
        }

        public String getTitle() {
            return Title;
        }
    }

    public static class BannerDataBean {

        private String LinkUrl;
        private String PicUrl;

        public String getLinkUrl() {
            return LinkUrl;
        }

        public String getPicUrl() {
            return PicUrl;
        }
    }

    public static class ChannleDataBean {

        private String URL_GoTo;
        private String Channel_Name;
        private String Channel_icon;
        private String ID;

        public String getURL_GoTo() {
            return URL_GoTo;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }

        public String getChannel_icon() {
            return Channel_icon;
        }

        public String getID() {
            return ID;
        }
    }

    public static class FunctionDataBean {

        /**
         * Parent_ID is the only int field here; an absent key reads as 0, not null.
         */
        private int Parent_ID;
        private String Channel_Name;
        private String Channel_icon;

        public int getParent_ID() {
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
