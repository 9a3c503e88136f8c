/*
 * Holds the goods list response: an errorCode string and a list of Data items, each carrying
 * product, price, link and paging fields as text. Gson fills the fields by matching JSON keys to
 * field names exactly, including the fields named in Chinese characters, so those names must stay
 * exactly as written.
 */
package com.lanteria.yz.v2.moudel;

import java.util.List;

public class MyGoodsInfo {

    /**
     * A String, so a numeric code in the JSON arrives as its text.
     */
    private String errorCode;

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
    private List<Data> data;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static inner class, so constructing one outside MyGoodsInfo needs an enclosing
     * MyGoodsInfo instance.
     */
    public  class Data {
        /**
         * PageCount, SN and RecordCount sit on each item rather than on the wrapper, so code that
         * needs paging values must read them from an element of data, and an empty list carries
         * none.
         */
        private String PageCount;
        private String SN;
        private String RecordCount;
        /**
         * Every field is a String, including the price and counter fields. Gson stores a JSON
         * number as its text, so callers must parse before comparing: as strings, "10" sorts
         * before "9".
         */
        private String 货号_平台;
        private String 商品主图;
        private String 商品名称;
        private String 销售价;
        private String 市场价;
        private String 成本价;
        private String site_title;
        private String site_url;
        /**
         * App and PC links are kept separately for both the product and the account; nothing here
         * chooses between them.
         */
        private String productLinkApp;
        private String AccountLinkAPP;
        private String productLinkPC;
        private String AccountLinkPC;
        private String Account_ID;
        private String int_sell;
        private String int_hist;
        private String Description;
        private String product_ID;

        public void setProduct_ID(String product_ID) {
            this.product_ID = product_ID;
        }

        public String getProduct_ID() {
            return product_ID;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getDescription() {
            return Description;
        }

        public void setInt_hist(String int_hist) {
            this.int_hist = int_hist;
        }

        public String getInt_hist() {
            return int_hist;
        }

        public void setInt_sell(String int_sell) {
            this.int_sell = int_sell;
        }

        public String getInt_sell() {
            return int_sell;
        }

        /**
         * The accessor names carry the Chinese field names unchanged, so callers use get or set
         * followed by those same characters.
         */
        public void set商品主图(String 商品主图) {
            this.商品主图 = 商品主图;
        }

        public String get商品主图() {
            return 商品主图;
        }

        public void set商品名称(String 商品名称) {
            this.商品名称 = 商品名称;
        }

        public String get商品名称() {
            return 商品名称;
        }

        public void set销售价(String 销售价) {
            this.销售价 = 销售价;
        }

        public String get销售价() {
            return 销售价;
        }

        public void set市场价(String 市场价) {
            this.市场价 = 市场价;
        }

        public String get市场价() {
            return 市场价;
        }

        public void set成本价(String 成本价) {
            this.成本价 = 成本价;
        }

        public String get成本价() {
            return 成本价;
        }

        public void setSite_title(String site_title) {
            this.site_title = site_title;
        }

        public String getSite_title() {
            return site_title;
        }

        public void setSite_url(String site_url) {
            this.site_url = site_url;
        }

        public String getSite_url() {
            return site_url;
        }

        public void setProductLinkApp(String productLinkApp) {
            this.productLinkApp = productLinkApp;
        }

        public String getProductLinkApp() {
            return productLinkApp;
        }

        public void setAccountLinkAPP(String AccountLinkAPP) {
            this.AccountLinkAPP = AccountLinkAPP;
        }

        public String getAccountLinkAPP() {
            return AccountLinkAPP;
        }

        public void setProductLinkPC(String productLinkPC) {
            this.productLinkPC = productLinkPC;
        }

        public String getProductLinkPC() {
            return productLinkPC;
        }

        public void setAccountLinkPC(String AccountLinkPC) {
            this.AccountLinkPC = AccountLinkPC;
        }

        public String getAccountLinkPC() {
            return AccountLinkPC;
        }

        public void setAccount_ID(String Account_ID) {
            this.Account_ID = Account_ID;
        }

        public String getAccount_ID() {
            return Account_ID;
        }

        public void set货号_平台(String 货号_平台) {
            this.货号_平台 = 货号_平台;
        }

        public String get货号_平台() {
            return 货号_平台;
        }

        public void setSN(String SN) {
            this.SN = SN;
        }

        public String getSN() {
            return SN;
        }

        public void setRecordCount(String RecordCount) {
            this.RecordCount = RecordCount;
        }

        public String getRecordCount() {
            return RecordCount;
        }

        public void setPageCount(String PageCount) {
            this.PageCount = PageCount;
        }

        public String getPageCount() {
            return PageCount;
        }
    }
}
