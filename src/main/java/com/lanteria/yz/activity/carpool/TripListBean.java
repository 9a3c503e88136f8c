/*
 * Gson target for trip-list replies: an errorCode string and a data list of Data rows, each
 * carrying a trip's member, places, car, counts and state, all as strings. MyTripListActivity
 * parses GetMyTripRelation replies into it and compares errorCode with "200" before using data.
 */
package com.lanteria.yz.activity.carpool;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target of the trip lists: a trip and, for each passenger, its state.
 */
public class TripListBean implements Serializable {
    /**
     * Compared as text with "200"; it is null when the reply has no such field.
     */
    private String errorCode;
    /**
     * Null when the reply has no data field, so callers check it before adding to their lists.
     */
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable like the outer class, so rows can be put into an Intent or a Bundle.
     */
    public static class Data implements Serializable {
        /**
         * Field names match the reply's JSON keys exactly, including case, because Gson maps keys
         * to fields by name by default; renaming one drops that value.
         */
        private String ID;
        private String Member_ID;
        private String Member_Trip_Invite_ID;
        private String Name;
        private String headimgurl;
        private String Mobile;
        private String Sex;
        private String Bit_auth;
        private String Int_type;
        private String Int_State;
        private String PubDate_Begin;
        private String Place_begin;
        private String Place_End;
        private String Place_End_X;
        private String Place_End_Y;
        /**
         * Numbers such as counts, coordinates, price and score are kept as strings, so any
         * arithmetic needs parsing by the caller, and a missing key stays null.
         */
        private String Number_People;
        private String Number_People_complete;
        private String Price;
        private String F_Score;
        private String Car_Brand;
        private String Car_Color;
        private String Car_style;
        private String Int_Article_count_11;
        private String Int_Article_count_cancel_11;

        public String getID() {
            return ID;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getMember_Trip_Invite_ID() {
            return Member_Trip_Invite_ID;
        }

        public String getName() {
            return Name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getSex() {
            return Sex;
        }

        public String getBit_auth() {
            return Bit_auth;
        }

        public String getInt_type() {
            return Int_type;
        }

        public String getInt_State() {
            return Int_State;
        }

        public String getPubDate_Begin() {
            return PubDate_Begin;
        }

        public String getPlace_begin() {
            return Place_begin;
        }

        public String getPlace_End() {
            return Place_End;
        }

        public String getPlace_End_X() {
            return Place_End_X;
        }

        public String getPlace_End_Y() {
            return Place_End_Y;
        }

        public String getNumber_People() {
            return Number_People;
        }

        /**
         * The two seat counts are the only settable fields, so a caller can adjust a row in memory
         * without a new reply.
         */
        public void setNumber_People(String Number_People) {
            this.Number_People = Number_People;
        }

        public String getNumber_People_complete() {
            return Number_People_complete;
        }

        public void setNumber_People_complete(String Number_People_complete) {
            this.Number_People_complete = Number_People_complete;
        }

        public String getPrice() {
            return Price;
        }

        public String getF_Score() {
            return F_Score;
        }

        public String getCar_Brand() {
            return Car_Brand;
        }

        public String getCar_Color() {
            return Car_Color;
        }

        public String getCar_style() {
            return Car_style;
        }

        public String getInt_Article_count_11() {
            return Int_Article_count_11;
        }

        public String getInt_Article_count_cancel_11() {
            return Int_Article_count_cancel_11;
        }
    }
}
