/*
 * Holds only the three totals for the selected cart items, with no rows. Its keys match the
 * top-level totals of ShopCarListBean.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;

/**
 * 购物车选中商品的合计
 */
public class ShopCarSelectBean implements Serializable {
    private String errorCode;
    private String 合计数量;
    private String 合计金额;
    private String 合计运费;

    public String getErrorCode() {
        return errorCode;
    }

    public String get合计数量() {
        return 合计数量;
    }

    public String get合计金额() {
        return 合计金额;
    }

    public String get合计运费() {
        return 合计运费;
    }
}
