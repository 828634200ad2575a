/*
 * Starts the single OrderManageActivity either as an order list or as one order's detail, choosing
 * the mode by the title and extras it puts on the intent; both starters pass the buying user and
 * business type.
 */
package com.app.qixin.qixinscreen.order;

import android.app.Activity;

import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 订单列表 / 订单详情（只显示标题）
 */
public class OrderManageActivity extends PlainScreenActivity {

    public static void actionStartOrderList(Activity activity, String orderStatus, UserBean buyUser, int bussinessType) {
        activity.startActivity(titleIntent(activity, OrderManageActivity.class, "我的订单")
                .putExtra("orderStatus", orderStatus).putExtra("buyUser", buyUser).putExtra("bussinessType", bussinessType));
    }

    public static void actionStartOrderDetail(Activity activity, UserOrderInfoBean order, UserBean buyUser, int bussinessType, String note) {
        // The order must not be null: its code is read to build the title before any extra is
        // attached.
        activity.startActivity(titleIntent(activity, OrderManageActivity.class, "订单 " + order.getOrdercode())
                .putExtra("orderInfo", order).putExtra("buyUser", buyUser).putExtra("bussinessType", bussinessType)
                .putExtra("note", note));
    }
}
