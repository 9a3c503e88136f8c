/*
 * Holds the comments on a group-buy deal: Gson fills errorCode, the reply-wide product_score and a
 * list of DataBean comments, each of which nests its own CommentReply list. The data sits two
 * levels deep, with reply lists inside comment rows, and each level is null when its key is
 * absent. The comment's reply list and the reply fields have setters, so they can be replaced
 * after parsing.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the comments on a group-buy deal, with the deal's score.
 */
public class GroupPurchaseDetailsCommentBean {

    private String errorCode;
    /**
     * product_score sits beside data rather than inside a row, so it is read once per reply, while
     * each row also carries its own score_product.
     */
    private String product_score;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getProduct_score() {
        return product_score;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * CommentReply is a nested array per comment: a missing key leaves null and an empty JSON
         * array gives an empty list, so callers check for null before iterating.
         */
        private List<CommentReplyBean> CommentReply;
        /**
         * Image is a single String, so any structure within it is left to the caller.
         */
        private String Image;
        private String ContentEvaluation;
        private String headimgurl;
        private String ID;
        private String Member_ID;
        private String PubDate;
        private String RealName;
        private String score_product;
        /**
         * int_praise and score_product are text, so counting or averaging them means parsing
         * first.
         */
        private String int_praise;
        private String Product_ID;

        public List<CommentReplyBean> getCommentReply() {
            return CommentReply;
        }

        /**
         * The setter stores the caller's list reference as it is, so later changes to that list
         * show here.
         */
        public void setCommentReply(List<CommentReplyBean> CommentReply) {
            this.CommentReply = CommentReply;
        }

        public String getImage() {
            return Image;
        }

        public String getContentEvaluation() {
            return ContentEvaluation;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getID() {
            return ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getRealName() {
            return RealName;
        }

        public String getScore_product() {
            return score_product;
        }

        public String getInt_praise() {
            return int_praise;
        }

        public String getProduct_ID() {
            return Product_ID;
        }

        public static class CommentReplyBean {

            private String ContentReply;
            private String Member_ID;
            private String RealName;

            public String getContentReply() {
                return ContentReply;
            }

            public void setContentReply(String ContentReply) {
                this.ContentReply = ContentReply;
            }

            public String getMember_ID() {
                return Member_ID;
            }

            public void setMember_ID(String Member_ID) {
                this.Member_ID = Member_ID;
            }

            public String getRealName() {
                return RealName;
            }

            public void setRealName(String RealName) {
                this.RealName = RealName;
            }
        }
    }
}
