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
        private String ID;
        private String Account_ID;
        private String User_Group_ID;
        private String Bit_auth;
        private String Class_Name;
        private String FullName;
        private String Icon;
        private String Site_Logo;
        private String Int_Member_Article;
        private String User_group_account_count;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAccount_ID() {
            return Account_ID;
        }

        public void setAccount_ID(String Account_ID) {
            this.Account_ID = Account_ID;
        }

        public String getUser_Group_ID() {
            return User_Group_ID;
        }

        public void setUser_Group_ID(String User_Group_ID) {
            this.User_Group_ID = User_Group_ID;
        }

        public String getBit_auth() {
            return Bit_auth;
        }

        public void setBit_auth(String Bit_auth) {
            this.Bit_auth = Bit_auth;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public void setClass_Name(String Class_Name) {
            this.Class_Name = Class_Name;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getSite_Logo() {
            return Site_Logo;
        }

        public void setSite_Logo(String Site_Logo) {
            this.Site_Logo = Site_Logo;
        }

        public String getInt_Member_Article() {
            return Int_Member_Article;
        }

        public void setInt_Member_Article(String Int_Member_Article) {
            this.Int_Member_Article = Int_Member_Article;
        }

        public String getUser_group_account_count() {
            return User_group_account_count;
        }

        public void setUser_group_account_count(String User_group_account_count) {
            this.User_group_account_count = User_group_account_count;
        }
    }
}
