/*
 * Holds one order's detail in two layers. OrderID, state, payment type, dates, the 收货人 fields and
 * the 订单 totals sit at the top level, while data lists groups that each carry account and contact
 * fields and their own Products. Amounts, counts and dates are all strings as received, so any sum
 * or comparison needs parsing first. All three levels implement Serializable, which Java
 * serialization needs for every object it reaches from the outer bean.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 创客订单详情
 */
public class MarkerOrderDetailBean implements Serializable {
    private String errorCode;
    /**
     * These order-wide values are read next to errorCode, not from inside data.
     */
    private String OrderID;
    private String OrderNm_state_ID;
    private String Pay_type;
    private String PubDate;
    private String PubDate_付款日期;
    private String 收货人_姓名;
    private String 收货人_手机号码;
    private String 收货人_详细地址;
    private String 订单_店铺_备注;
    /**
     * 订单_快递小计, 订单_总额 and 订单_商品数量 are order-level strings; nothing here derives them from the
     * product rows, so they can differ from a sum over Products.
     */
    private String 订单_快递小计;
    private String 订单_总额;
    private String 订单_商品数量;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNm_state_ID() {
        return OrderNm_state_ID;
    }

    public String getPay_type() {
        return Pay_type;
    }

    public String getPubDate() {
        return PubDate;
    }

    public String getPubDate_付款日期() {
        return PubDate_付款日期;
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

    public String get订单_快递小计() {
        return 订单_快递小计;
    }

    public String get订单_总额() {
        return 订单_总额;
    }

    public String get订单_商品数量() {
        return 订单_商品数量;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String Account_ID;
        private String Member_ID_Parent;
        private String Member_ID_admin;
        private String Shop_tel;
        private String Site_title;
        /**
         * The field shares its name with the nested type Products; Java resolves type and field
         * names separately, so both compile.
         */
        private List<Products> Products;

        public String getAccount_ID() {
            return Account_ID;
        }

        public String getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public String getMember_ID_admin() {
            return Member_ID_admin;
        }

        public String getShop_tel() {
            return Shop_tel;
        }

        public String getSite_title() {
            return Site_title;
        }

        public List<Products> getProducts() {
            return Products;
        }

        public static class Products implements Serializable {
            private String Product_ID;
            private String 商品名称;
            private String 商品主图;
            private String Model_Value_str;
            /**
             * Num, 销售价 and 运费 are per-product strings; a line total such as Num "2" times 销售价
             * "9.5" giving 19.0 needs both parsed first.
             */
            private String Num;
            private String 销售价;
            private String 运费;

            public String getProduct_ID() {
                return Product_ID;
            }

            public String get商品名称() {
                return 商品名称;
            }

            public String get商品主图() {
                return 商品主图;
            }

            public String getModel_Value_str() {
                return Model_Value_str;
            }

            public String getNum() {
                return Num;
            }

            public String get销售价() {
                return 销售价;
            }

            public String get运费() {
                return 运费;
            }
        }
    }
}
