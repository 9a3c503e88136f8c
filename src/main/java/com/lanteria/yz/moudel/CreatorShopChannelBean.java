/*
 * Holds a shop's product categories: Gson fills errorCode and a list of Data rows, each an ID and
 * ClassName as Strings. Both classes implement Serializable, so the result can be written with
 * Java serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 创客店铺的商品分类
 */
public class CreatorShopChannelBean implements Serializable {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String ID;
        private String ClassName;

        public String getID() {
            return ID;
        }

        public String getClassName() {
            return ClassName;
        }
    }
}
