/*
 * Wraps the cart line returned after adding a product, with a helper for its quantity.
 */
package com.app.qixin.data;

/**
 * 加购结果：购物车里这一行
 */
public class AddCartData {

    private OrderItemBean cartOrderitem;

    public OrderItemBean getCartOrderitem() {
        return cartOrderitem;
    }

    public void setCartOrderitem(OrderItemBean cartOrderitem) {
        this.cartOrderitem = cartOrderitem;
    }

    //购物车里的数量
    public float itemNumber() {
        // Returns 0 when there is no cart line, so callers need no null check.
        return cartOrderitem == null ? 0 : cartOrderitem.getNumber();
    }
}
