/*
 * Serializable recharge rule: paying fullprice earns either giveprice or a coupon, chosen by
 * givetype. HttpDataRequest.submitRechargeOrder sends the whole object as fastjson text.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 充值规则：充 fullprice 送 giveprice 或送优惠券
 */
public class RechargeRule implements Serializable {

    private float fullprice;
    private float giveprice;
    private String givetype;      //price 或 coupon
    /**
     * Coupon id kept next to the coupon object; nothing here keeps the two in step.
     */
    private int couponid;
    private ActivityCoupon coupon;

    public float getFullprice() {
        return fullprice;
    }

    public void setFullprice(float fullprice) {
        this.fullprice = fullprice;
    }

    public float getGiveprice() {
        return giveprice;
    }

    public void setGiveprice(float giveprice) {
        this.giveprice = giveprice;
    }

    public String getGivetype() {
        return givetype;
    }

    public void setGivetype(String givetype) {
        this.givetype = givetype;
    }

    public int getCouponid() {
        return couponid;
    }

    public void setCouponid(int couponid) {
        this.couponid = couponid;
    }

    public ActivityCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(ActivityCoupon coupon) {
        this.coupon = coupon;
    }
}
