/*
 * Models a comment reply: errorCode and a list of comments, each carrying nested lists of
 * CommentReply and Praises objects. The setters on Data and the public constructors of both nested
 * classes let code append a reply or praise it builds itself and update the matching counter
 * string without parsing again. Every nested class is Serializable, because serializing a Data
 * walks into its lists.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson target for the comments on a merchant, with their replies and praises; a comment is passed on through putExtra, so Serializable.
 */
public class TailShopCommentsBean implements Serializable {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Typed as ArrayList rather than List, unlike Praises, so the getter and setter exchange
         * that concrete type, and a list passed to the setter must be an ArrayList.
         */
        private ArrayList<CommentReply> CommentReply;
        private String Member_ID;
        private String ID;
        private List<Praises> Praises;
        private String Image;
        /**
         * Counters are strings, so a change goes through the setter as text: a praise count of "4"
         * becomes String.valueOf(Integer.parseInt("4") + 1), which is "5". Parsing a null or empty
         * counter throws.
         */
        private String int_Praise;
        private String int_Score;
        private String ReplyCount;
        private String Account_ID;
        private String CommentsContent;
        private String headimgurl;
        private String PubDate;
        private String RealName;
        private String User_Group_ID;

        public ArrayList<CommentReply> getCommentReply() {
            return CommentReply;
        }

        public void setCommentReply(ArrayList<CommentReply> CommentReply) {
            this.CommentReply = CommentReply;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getID() {
            return ID;
        }

        public List<Praises> getPraises() {
            return Praises;
        }

        public String getImage() {
            return Image;
        }

        public String getInt_Praise() {
            return int_Praise;
        }

        public void setInt_Praise(String int_Praise) {
            this.int_Praise = int_Praise;
        }

        public String getInt_Score() {
            return int_Score;
        }

        public void setInt_Score(String int_Score) {
            this.int_Score = int_Score;
        }

        public String getReplyCount() {
            return ReplyCount;
        }

        public void setReplyCount(String ReplyCount) {
            this.ReplyCount = ReplyCount;
        }

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getCommentsContent() {
            return CommentsContent;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getRealName() {
            return RealName;
        }

        public String getUser_Group_ID() {
            return User_Group_ID;
        }
    }

    /**
     * Only Member_ID, CommentsContent and NickName have getters. ID, Parent_ID, PubDate and
     * RealName are set by the constructor or by reflection, and nothing in this class reads them.
     */
    public static class CommentReply implements Serializable {

        private String ID;
        private String Parent_ID;
        private String Member_ID;
        private String CommentsContent;
        private String PubDate;
        private String RealName;
        private String NickName;

        public String getMember_ID() {
            return Member_ID;
        }

        public String getCommentsContent() {
            return CommentsContent;
        }

        public String getNickName() {
            return NickName;
        }

        /**
         * Keeps a no-argument constructor next to the full one, so an empty instance can still be
         * created once a constructor with arguments exists.
         */
        public CommentReply() {
        }

        public CommentReply(String ID, String Parent_ID, String Member_ID, String CommentsContent, String PubDate, String RealName, String NickName) {
            this.ID = ID;
            this.Parent_ID = Parent_ID;
            this.Member_ID = Member_ID;
            this.CommentsContent = CommentsContent;
            this.PubDate = PubDate;
            this.RealName = RealName;
            this.NickName = NickName;
        }
    }

    public static class Praises implements Serializable {

        private String RealName;
        private String Member_ID;

        public String getRealName() {
            return RealName;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public Praises() {
        }

        /**
         * Takes Member_ID first and RealName second, the reverse of the field order, so new
         * Praises("12", "Name") sets Member_ID to "12".
         */
        public Praises(String Member_ID, String RealName) {
            this.RealName = RealName;
            this.Member_ID = Member_ID;
        }
    }
}
