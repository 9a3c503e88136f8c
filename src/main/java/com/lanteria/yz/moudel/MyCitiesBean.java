/*
 * Maps a member's site list reply. Each entry ties an ID and Account_ID to a User_Group_ID, with
 * names, images, a Bit_auth flag and two counts, all held as strings. Nothing here sets a field,
 * so every value is null when its key was absent.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMemberCity: the sites (cities) a member belongs to.
 */
public class MyCitiesBean {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String ID;
        private String Account_ID;
        private String User_Group_ID;
        private String Bit_auth;
        private String Class_Name;
        private String FullName;
        private String Icon;
        private String Site_Logo;
        /**
         * Int_Member_Article and User_group_account_count are counts kept as strings, so
         * arithmetic needs Integer.parseInt and a null check.
         */
        private String Int_Member_Article;
        private String User_group_account_count;

        public String getID() {
            return ID;
        }

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getUser_Group_ID() {
            return User_Group_ID;
        }

        /**
         * Bit_auth is a string, so test its text rather than treat it as a boolean.
         */
        public String getBit_auth() {
            return Bit_auth;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public String getFullName() {
            return FullName;
        }

        public String getIcon() {
            return Icon;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public String getInt_Member_Article() {
            return Int_Member_Article;
        }

        public String getUser_group_account_count() {
            return User_group_account_count;
        }
    }
}
