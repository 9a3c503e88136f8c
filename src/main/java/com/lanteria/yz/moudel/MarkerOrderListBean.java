/*
 * Maps an order list reply: each entry has an int ID, its OrderNm_ID, three 合计 strings and product
 * rows whose fields come from ShopOrderListBean.DataBean.ProductsBean.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 创客订单列表
 */
public class MarkerOrderListBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int ID;
        private String OrderNm_ID;
        private String 合计数量;
        private String 合计金额;
        private String 合计运费;
        /**
         * The field shares its name with the nested type Products; the getter returns this list as
         * stored.
         */
        private List<Products> Products;

        public int getID() {
            return ID;
        }

        public String getOrderNm_ID() {
            return OrderNm_ID;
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

        public List<Products> getProducts() {
            return Products;
        }

        /**
         * An empty subclass: it adds no fields, so each product row has exactly the fields of
         * ProductsBean, under a type local to this list.
         */
        public static class Products extends ShopOrderListBean.DataBean.ProductsBean {
        }
    }
}
