/*
 * Holds a list of model rows for one product. Each row has a ModelValueName, a code and three
 * price fields, all Strings.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品的规格型号和价格
 */
public class ProductModelBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The Chinese field names must match the reply keys character for character; renaming them
     * would leave those fields null.
     */
    public static class DataBean implements Serializable {
        private String ModelValueName;
        private String 产品编码;
        private String 市场价;
        private String 结算价;
        private String 销售价;

        public String getModelValueName() {
            return ModelValueName;
        }

        public String get产品编码() {
            return 产品编码;
        }

        public String get市场价() {
            return 市场价;
        }

        public String get结算价() {
            return 结算价;
        }

        public String get销售价() {
            return 销售价;
        }
    }
}
