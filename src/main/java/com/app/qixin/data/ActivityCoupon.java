/*
 * Serializable value object for a coupon with an id, a spending threshold and a deduction amount.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 优惠券（满 fullprice 减 couponprice）
 */
public class ActivityCoupon implements Serializable {

    private int id;
    /**
     * Both amounts are float; ItemRechargePriceAdapter casts them to int for display, dropping any
     * fraction.
     */
    private float fullprice;
    private float couponprice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getFullprice() {
        return fullprice;
    }

    public void setFullprice(float fullprice) {
        this.fullprice = fullprice;
    }

    public float getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(float couponprice) {
        this.couponprice = couponprice;
    }
}
