/*
 * Serializable pair of whole numbers, a price threshold and a points count, with no logic of its
 * own; both default to 0.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 店铺积分活动：每满 fullprice 元送 fullnumber 积分
 */
public class ActivityIntegral implements Serializable {

    private int fullprice;
    private int fullnumber;

    public int getFullprice() {
        return fullprice;
    }

    public void setFullprice(int fullprice) {
        this.fullprice = fullprice;
    }

    public int getFullnumber() {
        return fullnumber;
    }

    public void setFullnumber(int fullnumber) {
        this.fullnumber = fullnumber;
    }
}
