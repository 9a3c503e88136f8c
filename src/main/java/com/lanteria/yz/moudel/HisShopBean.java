/*
 * Holds another member's shop page from one reply: Gson fills errorCode and a single DataBean with
 * the BuyCar string and three lists, MemberInfo, ProductMenu and ShopInfo. Each list is a JSON
 * array, so reading the shop or its owner means checking that the list is non-null and non-empty
 * first. ProductMenuBean takes its row shape from AccountsProductChannel.DataBean through
 * inheritance.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 他的店铺（店铺信息、店主信息、商品分类和购物车数量）
 */
public class HisShopBean implements Serializable {
    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String BuyCar;
        private List<MemberInfoBean> MemberInfo;
        private List<ProductMenuBean> ProductMenu;
        private List<ShopInfoBean> ShopInfo;

        public String getBuyCar() {
            return BuyCar;
        }

        public List<MemberInfoBean> getMemberInfo() {
            return MemberInfo;
        }

        public List<ProductMenuBean> getProductMenu() {
            return ProductMenu;
        }

        public List<ShopInfoBean> getShopInfo() {
            return ShopInfo;
        }

        public static class MemberInfoBean implements Serializable {
            private String ID;
            private String Member_ID_Parent;
            /**
             * IsAttention is an int, so a missing key reads as 0, while ID and Member_ID_Parent
             * stay Strings.
             */
            private int IsAttention;
            private String NickName;

            public String getID() {
                return ID;
            }

            public String getMember_ID_Parent() {
                return Member_ID_Parent;
            }

            public int getIsAttention() {
                return IsAttention;
            }

            public String getNickName() {
                return NickName;
            }
        }

        /**
         * ProductMenuBean adds nothing of its own; Gson fills the fields it inherits from
         * AccountsProductChannel.DataBean, so category rows keep that type's shape.
         */
        public static class ProductMenuBean extends AccountsProductChannel.DataBean {
        }

        public static class ShopInfoBean implements Serializable {
            /**
             * Member_ID is a String here but an int in GoodsDetailsBean's ShopInfoBean, so an ID
             * passed between the two pages needs converting.
             */
            private String Member_ID;
            private String Shop_Introduction;
            private String Shop_tel;
            private String Site_Logo;
            private String Site_title;

            public String getMember_ID() {
                return Member_ID;
            }

            public String getShop_Introduction() {
                return Shop_Introduction;
            }

            public String getShop_tel() {
                return Shop_tel;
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
