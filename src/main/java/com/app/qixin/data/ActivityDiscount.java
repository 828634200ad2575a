/*
 * Serializable holder for a special-price activity: its id, name, pricing mode, discount value and
 * the products it covers.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 特价（折扣）活动
 */
public class ActivityDiscount implements Serializable {

    private int id;
    private String activityname;
    private String adtype;       //byDiscount 打折，byPrice 定价
    /**
     * Stored as a binary float, so 0.85f is only an approximation of 0.85.
     */
    private float discount;      //折扣，如 0.85
    private List<ProductInfoBean> productList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public List<ProductInfoBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfoBean> productList) {
        this.productList = productList;
    }
}
