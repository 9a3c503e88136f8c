/*
 * Wraps a category-tab reply: errorCode and a list of Data rows, each with an ID, a name and an
 * icon value. Both classes are Serializable, so instances can go through Java serialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 商城分类标签
 */
public class ShopTabBean implements Serializable {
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
        private String Catalog_Name;
        private String Catalog_Ico;

        public String getID() {
            return ID;
        }

        /**
         * Only ID and Catalog_Name have setters, so a row built in code keeps a null Catalog_Ico
         * unless reflection fills it.
         */
        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCatalog_Name() {
            return Catalog_Name;
        }

        public void setCatalog_Name(String Catalog_Name) {
            this.Catalog_Name = Catalog_Name;
        }

        public String getCatalog_Ico() {
            return Catalog_Ico;
        }
    }
}
