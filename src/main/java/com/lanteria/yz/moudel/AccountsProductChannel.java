/*
 * Holds a reply with an errorCode, the unpubcount string and a list of DataBean entries. The outer
 * fields have only getters, so their values arrive only through reflection-based parsing or Java
 * deserialization.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品管理的分类和未上架数量
 */
public class AccountsProductChannel implements Serializable {
    private String errorCode;
    private String unpubcount;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getUnpubcount() {
        return unpubcount;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Entries have setters as well as getters, so they can be built or edited in code. ID is a
     * primitive int and reads 0 when never set.
     */
    public static class DataBean implements Serializable {
        private int ID;
        private String Menu_name;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getMenu_name() {
            return Menu_name;
        }

        public void setMenu_name(String Menu_name) {
            this.Menu_name = Menu_name;
        }
    }
}
