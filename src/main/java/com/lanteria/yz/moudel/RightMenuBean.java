/*
 * Holds the sidebar reply. Each DataBean row has the member's profile fields and a nested Menus
 * list of MenusBean entries, so the menu is reached through data, then a row, then getMenus. All
 * values, counts included, are Strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the sidebar (GetSidebarInfo): the member's profile and the menu rows of the right drawer.
 */
public class RightMenuBean {

    private String errorCode;
    /**
     * Null if the reply lacks data. The profile and the menus live in the rows, so an empty list
     * yields neither.
     */
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String ID;
        private String NickName;
        private String Headimgurl;
        /**
         * FunsCount and AttentionCount are Strings; parse them before arithmetic.
         */
        private String FunsCount;
        private String AttentionCount;
        private String Job_business;
        private String Bit_auth;
        private String Icon;
        private String Class_Name;
        /**
         * A nested list that is null when the row has no Menus key, so iterate only after a null
         * check.
         */
        private List<MenusBean> Menus;

        public String getID() {
            return ID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getHeadimgurl() {
            return Headimgurl;
        }

        public String getFunsCount() {
            return FunsCount;
        }

        public String getAttentionCount() {
            return AttentionCount;
        }

        public String getJob_business() {
            return Job_business;
        }

        public String getBit_auth() {
            return Bit_auth;
        }

        public String getIcon() {
            return Icon;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public List<MenusBean> getMenus() {
            return Menus;
        }

        public static class MenusBean {
            /**
             * type 0: match a news channel, 1: open URL_GoTo, 3: open login
             */
            private String Type;
            private String Channel_Name;
            private String Channel_icon;
            private String URL_GoTo;

            /**
             * Type is text, so compare it with equals("1") rather than as a number. Values other
             * than 0, 1 and 3 are not covered by the field's note.
             */
            public String getType() {
                return Type;
            }

            public String getChannel_Name() {
                return Channel_Name;
            }

            public String getChannel_icon() {
                return Channel_icon;
            }

            public String getURL_GoTo() {
                return URL_GoTo;
            }
        }
    }
}
