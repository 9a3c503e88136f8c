/*
 * Holds everything the product detail page reads from one reply: Gson fills errorCode and a single
 * DataBean. That DataBean carries lists for product info, parameters, PerList, recommendations,
 * services, comments and shop info, plus the BuyCar string. Each nested class matches the rows of
 * one JSON array, and every field name, the Chinese ones included, must equal its key exactly. The
 * outer bean and the nested classes declared with fields implement Serializable, while PerListBean
 * takes its fields and interfaces from PraDate.DataBean.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情（OP 返回的商品信息、参数、推荐、服务、评论和店铺）
 */
public class GoodsDetailsBean implements Serializable {
    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Pro_Info is parsed from a JSON array, so code reading the product's fields must check
         * that it is non-null and non-empty before taking an item.
         */
        private List<ProInfoBean> Pro_Info;
        private List<ProParameterBean> ProParameter;
        /**
         * BuyCar is a lone String beside the lists; callers parse or show it as text.
         */
        private String BuyCar;
        private List<PerListBean> PerList;
        private List<ProRecommendBean> ProRecommend;
        private List<ProServiceBean> ProService;
        private List<ProductCommentBean> ProductComment;
        /**
         * ShopInfo is a list as well, so the same null and empty checks apply before reading the
         * shop.
         */
        private List<ShopInfoBean> ShopInfo;

        public List<ProInfoBean> getPro_Info() {
            return Pro_Info;
        }

        public List<ProParameterBean> getProParameter() {
            return ProParameter;
        }

        public String getBuyCar() {
            return BuyCar;
        }

        public List<PerListBean> getPerList() {
            return PerList;
        }

        public List<ProRecommendBean> getProRecommend() {
            return ProRecommend;
        }

        public List<ProServiceBean> getProService() {
            return ProService;
        }

        public List<ProductCommentBean> getProductComment() {
            return ProductComment;
        }

        public List<ShopInfoBean> getShopInfo() {
            return ShopInfo;
        }

        public static class ProInfoBean implements Serializable {
            /**
             * ID is an int while the price fields stay Strings. A missing ID reads as 0, and 市场价
             * and 销售价 must be parsed before any arithmetic.
             */
            private int ID;
            private String 商品名称;
            private String 商品主图;
            private String 商品图片;
            private String 市场价;
            private String 销售价;
            private String 产地;
            private String 运费明细;
            private String Int_sell;
            /**
             * Product_Attribute_Arr is a String, so Gson can fill it from a JSON string or other
             * primitive but not from an array or object. Any structure inside the text is left for
             * the caller to parse.
             */
            private String Product_Attribute_Arr;
            private String 价格_type;

            public int getID() {
                return ID;
            }

            public String get商品名称() {
                return 商品名称;
            }

            public String get商品主图() {
                return 商品主图;
            }

            public String get商品图片() {
                return 商品图片;
            }

            public String get市场价() {
                return 市场价;
            }

            public String get销售价() {
                return 销售价;
            }

            public String get产地() {
                return 产地;
            }

            public String get运费明细() {
                return 运费明细;
            }

            public String getInt_sell() {
                return Int_sell;
            }

            public String getProduct_Attribute_Arr() {
                return Product_Attribute_Arr;
            }

            public String get价格_type() {
                return 价格_type;
            }
        }

        /**
         * ProParameterBean rows are name and remark pairs, both Strings, kept in the order of the
         * JSON array.
         */
        public static class ProParameterBean implements Serializable {
            private String name;
            private String remark;

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }
        }

        /**
         * PerListBean declares no fields of its own; Gson fills the fields it inherits from
         * PraDate.DataBean, so PerList rows share that row shape.
         */
        public static class PerListBean extends PraDate.DataBean {
        }

        /**
         * ProRecommendBean repeats a subset of ProInfoBean's keys for each recommended product
         * with the same types: ID is an int and the rest are Strings.
         */
        public static class ProRecommendBean implements Serializable {
            private int ID;
            private String Int_sell;
            private String 商品主图;
            private String 商品名称;
            private String 市场价;

            public int getID() {
                return ID;
            }

            public String getInt_sell() {
                return Int_sell;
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
        }

        public static class ProServiceBean implements Serializable {
            private String Class_Name;

            public String getClass_Name() {
                return Class_Name;
            }
        }

        public static class ProductCommentBean implements Serializable {
            private String ContentEvaluation;
            private String headimgurl;
            private String NickName;
            private String Product_Attribute_Model_Value;
            /**
             * RecordCount is held on each comment row, so an empty ProductComment list leaves no
             * count to read.
             */
            private String RecordCount;

            public String getContentEvaluation() {
                return ContentEvaluation;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickName() {
                return NickName;
            }

            public String getProduct_Attribute_Model_Value() {
                return Product_Attribute_Model_Value;
            }

            public String getRecordCount() {
                return RecordCount;
            }
        }

        public static class ShopInfoBean implements Serializable {
            private String ID;
            /**
             * Member_ID is an int here but a String in HisShopBean's ShopInfoBean, while ID and
             * Member_ID_Parent are Strings. Code comparing IDs across these beans must convert
             * them first.
             */
            private int Member_ID;
            private String Member_ID_Parent;
            private String NickName;
            private String shareurl;
            private String Shop_Introduction;
            private String Shop_tel;
            private int Int_products;
            /**
             * Int_score and PerPerson are doubles, and Int_products and IsAttention are ints; a
             * missing key reads as 0 or 0.0, the same as a sent zero.
             */
            private double Int_score;
            private int IsAttention;
            private double PerPerson;
            private String Site_Logo;
            private String Site_title;

            public String getID() {
                return ID;
            }

            public int getMember_ID() {
                return Member_ID;
            }

            public String getMember_ID_Parent() {
                return Member_ID_Parent;
            }

            public String getNickName() {
                return NickName;
            }

            public String getShareurl() {
                return shareurl;
            }

            public String getShop_Introduction() {
                return Shop_Introduction;
            }

            public String getShop_tel() {
                return Shop_tel;
            }

            public int getInt_products() {
                return Int_products;
            }

            public double getInt_score() {
                return Int_score;
            }

            public int getIsAttention() {
                return IsAttention;
            }

            public double getPerPerson() {
                return PerPerson;
            }

            public String getSite_Logo() {
                return Site_Logo;
            }

            public String getSite_title() {
                return Site_title;
            }
        }
    }
}
