/*
 * Callback for a cart request: success carries the AddCartData, and failed and error carry
 * messages.
 */
package com.app.base.callback;

import com.app.qixin.data.AddCartData;

/**
 * 购物车请求回调：failed 的 path 为服务端返回的数量（购物车里现有的数量）
 */
public interface CartCallBack {
    void success(AddCartData addCartData);

    void failed(String msg, String path);

    void error(String msg);
}
