/*
 * Describes a product's attribute groups. Each data entry pairs an AttributeName with its values,
 * and each value carries an int ID, its text, an int Int_state and UnAttributeList, a list of
 * strings. Every class implements Serializable, so the whole tree can go through Java
 * serialization together.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品的规格属性（每组属性名和可选值）
 */
public class MallProBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String AttributeName;
        private List<AttributeListBean> AttributeList;

        public String getAttributeName() {
            return AttributeName;
        }

        public List<AttributeListBean> getAttributeList() {
            return AttributeList;
        }

        public static class AttributeListBean implements Serializable {
            /**
             * ID and Int_state are ints, so an absent key reads as 0 rather than null.
             */
            private int ID;
            private String Product_Attribute_Value;
            private int Int_state;
            private List<String> UnAttributeList;

            public int getID() {
                return ID;
            }

            public String getProduct_Attribute_Value() {
                return Product_Attribute_Value;
            }

            public int getInt_state() {
                return Int_state;
            }

            public List<String> getUnAttributeList() {
                return UnAttributeList;
            }
        }
    }
}
