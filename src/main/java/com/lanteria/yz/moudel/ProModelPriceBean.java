/*
 * Holds the reply for one chosen specification: a single data object rather than a list, with its
 * price, stock and main image.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 所选规格的价格、库存和图片
 */
public class ProModelPriceBean implements Serializable {
    private String errorCode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<String> UnAttributeList;
        private String 商品主图;
        /**
         * An int, so it reads 0 when the key is missing, the same as a stock of zero.
         */
        private int 库存;
        /**
         * Sale price arrives as a String; parse it before doing arithmetic.
         */
        private String 销售价;

        public List<String> getUnAttributeList() {
            return UnAttributeList;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public int get库存() {
            return 库存;
        }

        public String get销售价() {
            return 销售价;
        }
    }
}
