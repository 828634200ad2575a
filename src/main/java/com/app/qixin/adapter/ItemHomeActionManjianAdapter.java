/*
 * Adds no behaviour to ItemMsProductAdapter: its one constructor hands the context and product
 * list straight to the parent, which supplies everything else.
 */
package com.app.qixin.adapter;

import android.content.Context;

import com.app.qixin.data.ProductInfoBean;

import java.util.List;

/**
 * 首页活动卡片里的示例商品：与秒杀商品同样的格子（图片、名称、价格）
 */
public class ItemHomeActionManjianAdapter extends ItemMsProductAdapter {

    public ItemHomeActionManjianAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }
}
