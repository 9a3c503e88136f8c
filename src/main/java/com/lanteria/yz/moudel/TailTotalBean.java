/*
 * Holds a shop home-page reply as separate lists, each with its own row type. Data4 carries the
 * product-card fields; Data3Bean extends it with an ID and Data5 reuses it unchanged, so rows from
 * both lists can go through one code path that takes Data4. Data2 is a separate, smaller product
 * row and Data7Bean a coupon row.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a shop's home page: its goods and coupons in data2 .. data7.
 */
public class TailTotalBean implements Serializable {
    private List<Data2> data2;
    private List<Data3Bean> data3;
    private List<Data4> data4;
    private List<Data5> data5;
    private List<Data7Bean> data7;
    private String errorCode;

    public List<Data2> getData2() {
        return data2;
    }

    public List<Data3Bean> getData3() {
        return data3;
    }

    public List<Data4> getData4() {
        return data4;
    }

    public List<Data5> getData5() {
        return data5;
    }

    public List<Data7Bean> getData7() {
        return data7;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class Data2 implements Serializable {
        private String ID;
        private String int_sell;
        private String 商品主图;
        private String 商品名称;
        private String 销售价;

        public String getID() {
            return ID;
        }

        public String getInt_sell() {
            return int_sell;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public String get销售价() {
            return 销售价;
        }
    }

    /**
     * Declares its own ID because Data4 has none. It is Serializable through Data4, and the ID
     * field is serialized along with the inherited fields.
     */
    public static class Data3Bean extends Data4 {
        private String ID;

        public String getID() {
            return ID;
        }
    }

    public static class Data4 implements Serializable {
        private String int_sell;
        private String RecordCount;
        private String 商品主图;
        private String 商品名称;
        /**
         * 市场价 and 销售价 are strings, so comparing the two prices, e.g. to show a discount, needs
         * parsing first. "99" against "79" compares by text, not by number.
         */
        private String 市场价;
        private String 销售价;

        public String getInt_sell() {
            return int_sell;
        }

        public String getRecordCount() {
            return RecordCount;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public String get市场价() {
            return 市场价;
        }

        public String get销售价() {
            return 销售价;
        }
    }

    /**
     * Adds nothing to Data4. It gives the data5 list a type of its own, and a Data5 can be passed
     * wherever a Data4 is expected.
     */
    public static class Data5 extends Data4 {
    }

    public static class Data7Bean implements Serializable {
        /**
         * Account_ID and User_Group_ID are ints, unlike the string ids elsewhere in this class, so
         * a missing or unfilled key reads as 0 rather than null.
         */
        private int Account_ID;
        private String CouponName;
        private String CouponRemark;
        private String Coupon_ID;
        private int User_Group_ID;
        private String Valid_enddate;

        public int getAccount_ID() {
            return Account_ID;
        }

        public String getCouponName() {
            return CouponName;
        }

        public String getCouponRemark() {
            return CouponRemark;
        }

        public String getCoupon_ID() {
            return Coupon_ID;
        }

        public int getUser_Group_ID() {
            return User_Group_ID;
        }

        public String getValid_enddate() {
            return Valid_enddate;
        }
    }
}
