package com.app.qixin.qixinscreen.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

/**
 * 订单列表 / 订单详情（只显示标题）
 */
public class OrderManageActivity extends AppCompatActivity {

    public static void actionStartOrderList(Activity activity, String orderStatus, UserBean buyUser, int bussinessType) {
        Intent intent = new Intent(activity, OrderManageActivity.class);
        intent.putExtra("orderStatus", orderStatus);
        intent.putExtra("buyUser", buyUser);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    public static void actionStartOrderDetail(Activity activity, UserOrderInfoBean order, UserBean buyUser, int bussinessType, String note) {
        Intent intent = new Intent(activity, OrderManageActivity.class);
        intent.putExtra("orderInfo", order);
        intent.putExtra("buyUser", buyUser);
        intent.putExtra("bussinessType", bussinessType);
        intent.putExtra("note", note);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordertitle_layout);
        EnjoyshopToolBar toolBar = findViewById(R.id.orderTitleToolBar);
        UserOrderInfoBean order = (UserOrderInfoBean) getIntent().getSerializableExtra("orderInfo");
        toolBar.setTitle(order == null ? "我的订单" : "订单 " + order.getOrdercode());
        toolBar.setLeftButtonOnClickListener(v -> finish());
    }
}
