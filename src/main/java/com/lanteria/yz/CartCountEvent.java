package com.lanteria.yz;

/**
 * 购物车数量变化事件：加入购物车后由 PurchaseHelper 发出，商城页面用它刷新“去购物车结算(n)”。
 */
public class CartCountEvent {
    private String count;

    public CartCountEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public String getCartCount() {
        return count;
    }
}
