package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the comments waiting for review.
 */
public class AuditComBean {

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
        private String Articel_ID;
        private String Member_ID;
        private String Title;
        private String Name;
        private String headimgurl;
        private String CommentsContent;
        private String Bit_state;
        private String Int_type;
        private String PubDate;
        private String Url_app;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getArticel_ID() {
            return Articel_ID;
        }

        public void setArticel_ID(String Articel_ID) {
            this.Articel_ID = Articel_ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getCommentsContent() {
            return CommentsContent;
        }

        public void setCommentsContent(String CommentsContent) {
            this.CommentsContent = CommentsContent;
        }

        public String getBit_state() {
            return Bit_state;
        }

        public void setBit_state(String Bit_state) {
            this.Bit_state = Bit_state;
        }

        public String getInt_type() {
            return Int_type;
        }

        public void setInt_type(String Int_type) {
            this.Int_type = Int_type;
        }

        public String getPubDate() {
            return PubDate;
        }

        public void setPubDate(String PubDate) {
            this.PubDate = PubDate;
        }

        public String getUrl_app() {
            return Url_app;
        }

        public void setUrl_app(String Url_app) {
            this.Url_app = Url_app;
        }
    }
}
