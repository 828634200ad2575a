/*
 * Reuses the invoice row binding with the original price always shown; canEdit stays false, so
 * quantities are read-only.
 */
package com.app.qixin.adapter;

import android.content.Context;

import com.app.qixin.data.OrderItemBean;

import java.util.List;

/**
 * 购物车行下的换购商品：与发票页的商品行相同（名称、数量、价格，不可修改）
 */
public class ItemShopcartExchangeProductAdapter extends ItemOrderProductFapiaoAdapter {

    public ItemShopcartExchangeProductAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
        setShowOriPrice(true);
    }
}
