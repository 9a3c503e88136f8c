/*
 * Lists categories, each with ID, ClassName, icon and Int_order as strings, inside Serializable
 * classes.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 创客店铺的分类管理列表
 */
public class MkManageClassBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String ID;
        private String ClassName;
        private String icon;
        /**
         * Int_order is a string despite its name, so a text sort puts "10" before "9"; parse it to
         * sort by number.
         */
        private String Int_order;

        public String getID() {
            return ID;
        }

        public String getClassName() {
            return ClassName;
        }

        public String getIcon() {
            return icon;
        }

        public String getInt_order() {
            return Int_order;
        }
    }
}
