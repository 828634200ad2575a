/*
 * Serializable recharge order holding an id, an order code and the amount.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 充值订单
 */
public class Rechargeorder implements Serializable {

    /**
     * Integer rather than int, so it can be null when the reply omits it.
     */
    private Integer id;
    private String ordercode;
    private float amount;       //充值金额

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
