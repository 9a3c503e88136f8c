/*
 * Holds one trip-list response: a String error code plus a list of Data records. Each record is a
 * flat set of String properties with getter and setter pairs. Nothing is validated or converted,
 * so every value is stored and returned exactly as it was set, and any field not yet set reads as
 * null.
 */
package com.lanteria.yz.activity.carpool;

import java.util.List;

class MyTripBean {
    /**
     * Stored as text, so compare it with equals rather than ==.
     */
    private String errorCode;
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Null until setData is called, so callers must check before iterating.
     */
    private List<Data> data;
    /**
     * Stores the caller's list reference itself. Later changes to that list show up through
     * getData.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }
    public List<Data> getData() {
        return data;
    }

    /**
     * Data is a non-static inner class. Code outside MyTripBean needs an enclosing instance to
     * build one, written as outer.new Data().
     */
    public class Data {

        /**
         * Identifiers are kept as text, with no numeric parsing or range check.
         */
        private String ID;
        public void setID(String ID) {
            this.ID = ID;
        }
        public String getID() {
            return ID;
        }

        private String eid;
        public void setEid(String eid) {
            this.eid = eid;
        }
        public String getEid() {
            return eid;
        }

        private String mid;
        public void setMid(String mid) {
            this.mid = mid;
        }
        public String getMid() {
            return mid;
        }

        private String shareurl;
        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }
        public String getShareurl() {
            return shareurl;
        }

        /**
         * Kept as text; compare it with equals.
         */
        private String Member_ID;
        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }
        public String getMember_ID() {
            return Member_ID;
        }

        /**
         * Kept as text and never checked against any other record in this class.
         */
        private String Member_Trip_Car_ID;
        public void setMember_Trip_Car_ID(String Member_Trip_Car_ID) {
            this.Member_Trip_Car_ID = Member_Trip_Car_ID;
        }
        public String getMember_Trip_Car_ID() {
            return Member_Trip_Car_ID;
        }

        private String int_type;
        public void setInt_type(String int_type) {
            this.int_type = int_type;
        }
        public String getInt_type() {
            return int_type;
        }

        private String parent_ID;
        public void setParent_ID(String parent_ID) {
            this.parent_ID = parent_ID;
        }
        public String getParent_ID() {
            return parent_ID;
        }

        private String Place_begin;
        public void setPlace_begin(String Place_begin) {
            this.Place_begin = Place_begin;
        }
        public String getPlace_begin() {
            return Place_begin;
        }

        private String Place_End;
        public void setPlace_End(String Place_End) {
            this.Place_End = Place_End;
        }
        public String getPlace_End() {
            return Place_End;
        }

        /**
         * Dates are raw strings. Sorting or comparing by time requires parsing first, because
         * string order follows characters, not time.
         */
        private String pubDate_Begin;
        public void setPubDate_Begin(String pubDate_Begin) {
            this.pubDate_Begin = pubDate_Begin;
        }
        public String getPubDate_Begin() {
            return pubDate_Begin;
        }

        private String pubDate_create;
        public void setPubDate_create(String pubDate_create) {
            this.pubDate_create = pubDate_create;
        }
        public String getPubDate_create() {
            return pubDate_create;
        }

        /**
         * Counts are strings. Arithmetic needs parsing first, e.g. Integer.parseInt("4") -
         * Integer.parseInt("1") gives 3. A null or non-numeric value makes parseInt throw.
         */
        private String Number_People;
        public void setNumber_People(String Number_People) {
            this.Number_People = Number_People;
        }
        public String getNumber_People() {
            return Number_People;
        }

        private String Number_People_complete;
        public void setNumber_People_complete(String Number_People_complete) {
            this.Number_People_complete = Number_People_complete;
        }
        public String getNumber_People_complete() {
            return Number_People_complete;
        }

        /**
         * Parse before doing any calculation. A null value throws in Double.parseDouble or new
         * BigDecimal.
         */
        private String price;
        public void setPrice(String price) {
            this.price = price;
        }
        public String getPrice() {
            return price;
        }

        /**
         * Stored as unparsed text, like volume_Car below.
         */
        private String weight_Car;
        public void setWeight_Car(String weight_Car) {
            this.weight_Car = weight_Car;
        }
        public String getWeight_Car() {
            return weight_Car;
        }

        private String volume_Car;
        public void setVolume_Car(String volume_Car) {
            this.volume_Car = volume_Car;
        }
        public String getVolume_Car() {
            return volume_Car;
        }

        private String Remarks;
        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }
        public String getRemarks() {
            return Remarks;
        }

        /**
         * A state code held as text. Compare it with equals against string literals.
         */
        private String int_State;
        public void setInt_State(String int_State) {
            this.int_State = int_State;
        }
        public String getInt_State() {
            return int_State;
        }

        private String Mobile;
        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }
        public String getMobile() {
            return Mobile;
        }

        private String headimgurl;
        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
        public String getHeadimgurl() {
            return headimgurl;
        }

        private String Name;
        public void setName(String Name) {
            this.Name = Name;
        }
        public String getName() {
            return Name;
        }

        /**
         * Kept as text; parse it before doing any arithmetic on it.
         */
        private String int_Article_count_cancel_11;
        public void setInt_Article_count_cancel_11(String int_Article_count_cancel_11) {
            this.int_Article_count_cancel_11 = int_Article_count_cancel_11;
        }
        public String getInt_Article_count_cancel_11() {
            return int_Article_count_cancel_11;
        }

        private String int_Article_count_11;
        public void setInt_Article_count_11(String int_Article_count_11) {
            this.int_Article_count_11 = int_Article_count_11;
        }
        public String getInt_Article_count_11() {
            return int_Article_count_11;
        }

        private String sex;
        public void setSex(String sex) {
            this.sex = sex;
        }
        public String getSex() {
            return sex;
        }

        /**
         * A score held as text. Parsing is needed before any comparison, since "10" sorts before
         * "9" as a string.
         */
        private String f_Score;
        public void setF_Score(String f_Score) {
            this.f_Score = f_Score;
        }
        public String getF_Score() {
            return f_Score;
        }

        private String Car_Brand;
        public void setCar_Brand(String Car_Brand) {
            this.Car_Brand = Car_Brand;
        }
        public String getCar_Brand() {
            return Car_Brand;
        }

        private String Car_style;
        public void setCar_style(String Car_style) {
            this.Car_style = Car_style;
        }
        public String getCar_style() {
            return Car_style;
        }

        private String Car_Color;
        public void setCar_Color(String Car_Color) {
            this.Car_Color = Car_Color;
        }
        public String getCar_Color() {
            return Car_Color;
        }

        private String Car_Number;
        public void setCar_Number(String Car_Number) {
            this.Car_Number = Car_Number;
        }
        public String getCar_Number() {
            return Car_Number;
        }

        /**
         * Kept as text, separate from Number_People; this class does not keep the two in step.
         */
        private String Car_Number_People;
        public void setCar_Number_People(String Car_Number_People) {
            this.Car_Number_People = Car_Number_People;
        }
        public String getCar_Number_People() {
            return Car_Number_People;
        }

        /**
         * Coordinates are strings. Double.parseDouble is needed before using them as numbers, and
         * a null value throws.
         */
        private String Place_begin_X;
        public void setPlace_begin_X(String Place_begin_X) {
            this.Place_begin_X = Place_begin_X;
        }
        public String getPlace_begin_X() {
            return Place_begin_X;
        }

        private String Place_begin_Y;
        public void setPlace_begin_Y(String Place_begin_Y) {
            this.Place_begin_Y = Place_begin_Y;
        }
        public String getPlace_begin_Y() {
            return Place_begin_Y;
        }

        private String Place_End_X;
        public void setPlace_End_X(String Place_End_X) {
            this.Place_End_X = Place_End_X;
        }
        public String getPlace_End_X() {
            return Place_End_X;
        }

        private String Place_End_Y;
        public void setPlace_End_Y(String Place_End_Y) {
            this.Place_End_Y = Place_End_Y;
        }
        public String getPlace_End_Y() {
            return Place_End_Y;
        }

        /**
         * Held as a String, not a boolean, so test it by comparing text.
         */
        private String bit_auth;
        public void setBit_auth(String bit_auth) {
            this.bit_auth = bit_auth;
        }
        public String getBit_auth() {
            return bit_auth;
        }

    }

}
