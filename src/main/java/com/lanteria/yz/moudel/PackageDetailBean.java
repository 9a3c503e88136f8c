/*
 * Holds an order's shipments. The member IDs, RealName, the 收货人 fields and the remark sit at the
 * top level, and data lists packages, each with its LogisCode, LogisId, LogisName and shipped
 * products. All three levels are Serializable, and each product row carries its own Num_发货 rather
 * than one count for the whole order.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

/**
 * 订单包裹（收货人和每个包裹的物流与商品）
 */
public class PackageDetailBean implements Serializable {
    private String errorCode;
    private String Member_ID;
    private String Member_ID_Parent;
    private String RealName;
    private String 收货人_姓名;
    private String 收货人_手机号码;
    private String 收货人_详细地址;
    private String 订单_店铺_备注;
    private List<DataBean> data;

    public String getMember_ID() {
        return Member_ID;
    }

    public String getMember_ID_Parent() {
        return Member_ID_Parent;
    }

    public String getRealName() {
        return RealName;
    }

    public String get收货人_姓名() {
        return 收货人_姓名;
    }

    public String get收货人_手机号码() {
        return 收货人_手机号码;
    }

    public String get收货人_详细地址() {
        return 收货人_详细地址;
    }

    public String get订单_店铺_备注() {
        return 订单_店铺_备注;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String LogisCode;
        private String LogisId;
        private String LogisName;
        /**
         * Declared as ArrayList rather than List, so the field's own type is Serializable and
         * getProducts returns this same ArrayList, which callers can pass wherever an ArrayList is
         * required.
         */
        private ArrayList<ProductsBean> Products;

        public String getLogisCode() {
            return LogisCode;
        }

        public String getLogisId() {
            return LogisId;
        }

        public String getLogisName() {
            return LogisName;
        }

        public ArrayList<ProductsBean> getProducts() {
            return Products;
        }

        public static class ProductsBean implements Serializable {
            private String 商品名称;
            private String 商品主图;
            /**
             * 最低销售价 and Num_发货 are strings, so a package subtotal needs both parsed.
             */
            private String 最低销售价;
            private String Num_发货;

            public String get商品名称() {
                return 商品名称;
            }

            public String get商品主图() {
                return 商品主图;
            }

            public String get最低销售价() {
                return 最低销售价;
            }

            public String getNum_发货() {
                return Num_发货;
            }
        }
    }
}
