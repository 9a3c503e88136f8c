/*
 * Holds one order's detail. Order-level fields such as IDs, state, payment type, dates, consignee
 * and totals sit at the top level. data lists the shops in the order, and each shop's Products
 * rows hold per-item quantities, prices and state. Products is reached only through
 * Data.getProducts. Every value is a String, so numbers and dates need parsing. All three classes
 * are Serializable with no serialVersionUID, so changing a field breaks previously serialized
 * copies.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 买家订单详情
 */
public class ShopOrderDetailBean implements Serializable {
    private String errorCode;
    /**
     * ID, OrderID and BillNo are three separate keys; none is derived from another here.
     */
    private String ID;
    private String OrderID;
    private String BillNo;
    /**
     * The state codes are raw Strings; compare their text.
     */
    private String OrderNm_state_ID;
    private String Product_Library_Billint_state;
    private String Member_ID;
    private String Member_ID_Parent;
    private String Pay_type;
    private String PubDate;
    /**
     * The date fields hold text exactly as sent, with no parsing.
     */
    private String PubDate_付款日期;
    private String PubDate_发货提醒;
    private String 收货人_姓名;
    private String 收货人_手机号码;
    private String 收货人_详细地址;
    private String 订单_店铺_备注;
    /**
     * Freight subtotal, total and item count arrive as text. Parse them before any sum; an absent
     * key leaves the field null.
     */
    private String 订单_快递小计;
    private String 订单_总额;
    private String 订单_商品数量;
    /**
     * The refund amount and note are null when the reply omits them.
     */
    private String 申请退款金额;
    private String 退款备注;
    /**
     * The shops in the order; each Data row holds its own Products list.
     */
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getID() {
        return ID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public String getOrderNm_state_ID() {
        return OrderNm_state_ID;
    }

    public String getProduct_Library_Billint_state() {
        return Product_Library_Billint_state;
    }

    public String getMember_ID() {
        return Member_ID;
    }

    public String getMember_ID_Parent() {
        return Member_ID_Parent;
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

    public String getPubDate_发货提醒() {
        return PubDate_发货提醒;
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

    public String get申请退款金额() {
        return 申请退款金额;
    }

    public String get退款备注() {
        return 退款备注;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Each shop row has an Account_ID, and each Products row carries its own Account_ID as
         * well.
         */
        private String Account_ID;
        private String Member_ID_Parent;
        private String Member_ID_admin;
        private String Shop_tel;
        private String Site_title;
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
    }

    /**
     * Declared directly inside ShopOrderDetailBean rather than inside Data, though only Data holds
     * a list of it.
     */
    public static class Products implements Serializable {
        private String Product_ID;
        private String OrderNm_product_ID;
        /**
         * RefundID stays null when the key is absent.
         */
        private String RefundID;
        private String Account_ID;
        private String 商品名称;
        private String 商品主图;
        private String Model_Value_str;
        /**
         * Num, Num_发货 and Num_已退 are separate String counts; comparing them requires parsing each
         * one.
         */
        private String Num;
        private String Num_发货;
        private String Num_已退;
        private String 销售价;
        private String 运费;
        /**
         * Int_state is a String despite its name, so compare it as text, not as a number.
         */
        private String Int_state;
        /**
         * IsEvaluated is text too, not a boolean.
         */
        private String IsEvaluated;
        /**
         * The field name mixes ASCII and Chinese to match the reply key exactly.
         */
        private String Remark_退货收货人信息;

        public String getProduct_ID() {
            return Product_ID;
        }

        public String getOrderNm_product_ID() {
            return OrderNm_product_ID;
        }

        public String getRefundID() {
            return RefundID;
        }

        public String getAccount_ID() {
            return Account_ID;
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

        public String getNum_发货() {
            return Num_发货;
        }

        public String getNum_已退() {
            return Num_已退;
        }

        public String get销售价() {
            return 销售价;
        }

        public String get运费() {
            return 运费;
        }

        public String getInt_state() {
            return Int_state;
        }

        public String getIsEvaluated() {
            return IsEvaluated;
        }

        public String getRemark_退货收货人信息() {
            return Remark_退货收货人信息;
        }
    }
}
