/*
 * Describes one of the member's own group-buy orders, and GroupPurchaseBean's data list holds
 * these rows. Gson fills each String field by exact key match, and the class offers only getters,
 * so rows are not changed through it after parsing.
 */
package com.lanteria.yz.moudel;

/**
 * One group-buy order of the member (an item of GroupPurchaseBean).
 */
public class GroupPurchaseType {

    private String ID;
    private String 订单_总额;
    private String Num;
    /**
     * o2o_pubDate_End and PubDate stay raw text, so comparing them with the current time needs
     * parsing in the caller.
     */
    private String o2o_pubDate_End;
    private String OrderID;
    private String PlantName;
    private String PubDate;
    private String 商品主图;
    private String 商品名称;
    private String Account_ID_Current;
    private String OrderNm_state_ID;
    private String Product_ID;
    /**
     * ID, Product_ID and OrderNm_product_ID are filled from their own keys, and none is derived
     * from another here.
     */
    private String OrderNm_product_ID;

    public String getID() {
        return ID;
    }

    public String get订单_总额() {
        return 订单_总额;
    }

    public String getNum() {
        return Num;
    }

    public String getO2o_pubDate_End() {
        return o2o_pubDate_End;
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

    public String get商品主图() {
        return 商品主图;
    }

    public String get商品名称() {
        return 商品名称;
    }

    public String getAccount_ID_Current() {
        return Account_ID_Current;
    }

    public String getOrderNm_state_ID() {
        return OrderNm_state_ID;
    }

    public String getProduct_ID() {
        return Product_ID;
    }

    public String getOrderNm_product_ID() {
        return OrderNm_product_ID;
    }
}
