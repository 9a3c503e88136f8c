package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target for the member's group-buy orders.
 */
public class GroupPurchaseBean {

    private String errorCode;
    private List<GroupPurchaseType> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<GroupPurchaseType> getData() {
        return data;
    }
}
