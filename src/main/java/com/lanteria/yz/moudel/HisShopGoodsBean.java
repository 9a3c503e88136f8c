/*
 * Holds a shop's goods list from a server reply. The top level carries errorCode and data, and
 * each entry carries one product's ID, int_sell and string fields such as 商品名称 and 销售价. Only
 * ischecked and select have setters, so they are the only values screen code can change after
 * loading; every other field is set from outside and read back through its getter.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a shop's goods: data, the products (keys as the server names them); ischecked and select mark picked ones on screen.
 */
public class HisShopGoodsBean implements Serializable {
    private List<DataBean> data;
    private String errorCode;

    /**
     * Returns the stored list itself, not a copy, so changes made through it change the bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Serializable as well, because serializing the outer bean walks into the list and fails on
     * any element that is not serializable.
     */
    public static class DataBean implements Serializable {
        private String ID;
        private String int_sell;
        /**
         * An int, so an absent key reads as 0, while select starts as false.
         */
        private int ischecked;
        private String 一句话描述;
        private String 价格_type;
        private String 商品主图;
        private String 商品名称;
        private String 市场价;
        private String 货号_平台;
        private String 销售价;
        private boolean select;

        public String getID() {
            return ID;
        }

        public String getInt_sell() {
            return int_sell;
        }

        public int getIschecked() {
            return ischecked;
        }

        public void setIschecked(int ischecked) {
            this.ischecked = ischecked;
        }

        public String get一句话描述() {
            return 一句话描述;
        }

        public String get价格_type() {
            return 价格_type;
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

        public String get货号_平台() {
            return 货号_平台;
        }

        public String get销售价() {
            return 销售价;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
