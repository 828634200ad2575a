package com.app.base.event;

import com.app.qixin.data.ProductInfoBean;

import java.util.List;

/**
 * 商品的购物车数量或库存变了：updateType 为 all、cartnum 或 stock
 */
public class EventOfUpdateProduct {
    public List<ProductInfoBean> products;
    public String updateType;
}
