/*
 * Holds the group-buy orders a merchant handles: Gson fills errorCode and a list of Data rows.
 * Each row is one order with ID, OrderID, Num, 订单_总额, PlantName, PubDate, buyer RealName and
 * Mobile, 商品名称, 商品主图, 订单_店铺_备注, member IDs and a state ID, all as Strings.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the merchant's group-buy orders.
 */
public class GroupPurchaseDisposeBean {

    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * ID and OrderID are separate keys that Gson fills independently; neither is derived from
         * the other here.
         */
        private String ID;
        private String 订单_店铺_备注;
        private String Num;
        private String OrderID;
        private String PlantName;
        private String PubDate;
        private String RealName;
        private String 商品主图;
        private String 商品名称;
        private String 订单_总额;
        private String Member_ID;
        private String Member_ID_Parent;
        /**
         * OrderNm_state_ID is a raw String; the bean holds no mapping from its values, so any
         * branching on it happens in the caller.
         */
        private String OrderNm_state_ID;
        /**
         * Unlike GroupPurchaseType, the member-side order, these rows carry Mobile, RealName and
         * Member_ID.
         */
        private String Mobile;

        public String getID() {
            return ID;
        }

        public String get订单_店铺_备注() {
            return 订单_店铺_备注;
        }

        public String getNum() {
            return Num;
        }

        public String getOrderID() {
            return OrderID;
        }

        public String getPlantName() {
            return PlantName;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getRealName() {
            return RealName;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public String get订单_总额() {
            return 订单_总额;
        }

        public String getMember_ID() {
            return Member_ID;
        }

        public String getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public String getOrderNm_state_ID() {
            return OrderNm_state_ID;
        }

        public String getMobile() {
            return Mobile;
        }
    }
}
