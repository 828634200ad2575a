/*
 * Serializable holder for one tier of a full-reduction activity, carrying only its discount value.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 满减活动的一档
 */
public class ActivityFullreductionInterval implements Serializable {

    private float fulldiscount;

    public float getFulldiscount() {
        return fulldiscount;
    }

    public void setFulldiscount(float fulldiscount) {
        this.fulldiscount = fulldiscount;
    }
}
