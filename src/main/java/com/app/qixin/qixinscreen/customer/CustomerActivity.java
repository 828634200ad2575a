/*
 * Opens a plain screen titled with the shop admin's full name, carrying the admin, product and
 * order as extras.
 */
package com.app.qixin.qixinscreen.customer;

import android.app.Activity;

import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 客服（店铺），可带咨询的商品或订单
 */
public class CustomerActivity extends PlainScreenActivity {

    /**
     * admin must not be null, because its full name is read here for the title.
     */
    public static void actionStart(Activity activity, TbAdminBean admin, ProductInfoBean product, UserOrderInfoBean order) {
        activity.startActivity(titleIntent(activity, CustomerActivity.class, admin.getFullname())
                .putExtra("admin", admin).putExtra("product", product).putExtra("order", order));
    }
}
