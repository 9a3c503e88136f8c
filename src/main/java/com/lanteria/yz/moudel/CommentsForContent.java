/*
 * Holds an errorCode and a list of top-level comments, each carrying its own list of CommentReply
 * entries. Data and CommentReply each have a no-argument constructor for parsing and a full
 * constructor for building entries in code. The reply list and ReplyCount can each be replaced
 * through setters, but nothing here keeps ReplyCount equal to the list's size.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for an article's comment page: errorCode and one Data per comment, each with its
 * replies. Passed to PLActivity as the "com" extra, so every part is Serializable.
 */
public class CommentsForContent implements Serializable {

    private String errorCode;
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private String Account_ID;
        private String User_Group_ID;
        private String ID;
        private String Parent_ID;
        private String Member_ID;
        private String CommentsContent;
        private String Int_Praise;
        private String ReplyCount;
        private String PubDate;
        /**
         * ReplyCount and PageCount are Strings, so counts must be parsed. For example, a
         * ReplyCount of "2" with three items in CommentReply stays "2" until setReplyCount is
         * called.
         */
        private String PageCount;
        private String RealName;
        private String headimgurl;
        private List<CommentReply> CommentReply;

        public Data() {
        }

        /**
         * Sets every field except CommentReply, which stays null until setCommentReply is called.
         * Code that reads getCommentReply must handle null.
         */
        public Data(String Account_ID, String User_Group_ID, String ID, String Parent_ID, String Member_ID, String CommentsContent, String Int_Praise, String ReplyCount, String PubDate, String PageCount, String RealName, String headimgurl) {
            this.Account_ID = Account_ID;
            this.User_Group_ID = User_Group_ID;
            this.ID = ID;
            this.Parent_ID = Parent_ID;
            this.Member_ID = Member_ID;
            this.CommentsContent = CommentsContent;
            this.Int_Praise = Int_Praise;
            this.ReplyCount = ReplyCount;
            this.PubDate = PubDate;
            this.PageCount = PageCount;
            this.RealName = RealName;
            this.headimgurl = headimgurl;
        }

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getUser_Group_ID() {
            return User_Group_ID;
        }

        public String getID() {
            return ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getCommentsContent() {
            return CommentsContent;
        }

        public String getInt_Praise() {
            return Int_Praise;
        }

        public String getReplyCount() {
            return ReplyCount;
        }

        public void setReplyCount(String ReplyCount) {
            this.ReplyCount = ReplyCount;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getPageCount() {
            return PageCount;
        }

        public String getRealName() {
            return RealName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public List<CommentReply> getCommentReply() {
            return CommentReply;
        }

        /**
         * Stores the given list without copying it, so later changes to that list show through
         * getCommentReply.
         */
        public void setCommentReply(List<CommentReply> CommentReply) {
            this.CommentReply = CommentReply;
        }
    }

    public static class CommentReply implements Serializable {

        private String ID;
        private String Parent_ID;
        private String Member_ID;
        private String CommentsContent;
        /**
         * Parent_ID and To_Member_ID have no getters, so once set by parsing or the constructor
         * they cannot be read through this class.
         */
        private String To_Member_ID;
        private String NickName;

        public CommentReply() {
        }

        /**
         * Sets all six fields in one call. Unlike the Data constructor, it leaves no field null
         * unless null is passed.
         */
        public CommentReply(String ID, String Parent_ID, String Member_ID, String CommentsContent, String To_Member_ID, String NickName) {
            this.ID = ID;
            this.Parent_ID = Parent_ID;
            this.Member_ID = Member_ID;
            this.CommentsContent = CommentsContent;
            this.To_Member_ID = To_Member_ID;
            this.NickName = NickName;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getCommentsContent() {
            return CommentsContent;
        }

        public String getNickName() {
            return NickName;
        }
    }
}
