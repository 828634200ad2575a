/*
 * Adds nothing to ItemMsProductAdapter, so rows use the same layout, image, name and
 * audit-dependent price display.
 */
package com.app.qixin.adapter;

import android.content.Context;

import com.app.qixin.data.ProductInfoBean;

import java.util.List;

/**
 * 特价活动页的商品行：与首页秒杀商品一样显示图片、名称、价格
 */
public class ItemActivitySingleProAdapter extends ItemMsProductAdapter {

    public ItemActivitySingleProAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }
}
