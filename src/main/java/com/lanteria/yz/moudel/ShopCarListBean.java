/*
 * Holds the cart reply: three cart-wide totals at the top level and a list of shops, each with its
 * Products rows. Bit_select is the only field with a setter, so a row's selection can be changed
 * in memory. The totals are not recomputed by this class; they stay as the reply sent them until a
 * new reply is parsed.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车（按店铺分组的商品和合计）
 */
public class ShopCarListBean implements Serializable {
    private String errorCode;
    /**
     * These totals are Strings covering the whole cart. ShopCarSelectBean carries the same three
     * keys for the selected items.
     */
    private String 合计数量;
    private String 合计金额;
    private String 合计运费;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String ID;
        private String Site_title;
        /**
         * The products of one shop; null if the key is absent.
         */
        private List<ProductsBean> Products;

        public String getID() {
            return ID;
        }

        public String getSite_title() {
            return Site_title;
        }

        public List<ProductsBean> getProducts() {
            return Products;
        }

        public static class ProductsBean implements Serializable {
            /**
             * The row's ID and Product_ID are separate values, and the row's ID is also distinct
             * from the shop's ID in DataBean.
             */
            private String ID;
            private String Product_ID;
            private String Bit_select;
            private String 商品名称;
            private String 商品主图;
            private String Model_Value_str;
            /**
             * Num, the sale price and the freight are Strings; parse them before multiplying or
             * summing.
             */
            private String Num;
            private String 销售价;
            private String 运费;

            public String getID() {
                return ID;
            }

            public String getProduct_ID() {
                return Product_ID;
            }

            public String getBit_select() {
                return Bit_select;
            }

            /**
             * Changing this flag alters only this object; the top-level totals are not updated by
             * it.
             */
            public void setBit_select(String Bit_select) {
                this.Bit_select = Bit_select;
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
