package com.app.qixin.qixinscreen.bargain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

/**
 * 订单议价（只显示标题），由 extras "userOrderInfo"、"orderDetailShow" 打开
 */
public class OrderBargainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordertitle_layout);
        EnjoyshopToolBar toolBar = findViewById(R.id.orderTitleToolBar);
        UserOrderInfoBean order = (UserOrderInfoBean) getIntent().getSerializableExtra("userOrderInfo");
        toolBar.setTitle("议价 " + order.getOrdercode());
        toolBar.setLeftButtonOnClickListener(v -> finish());
    }
}
