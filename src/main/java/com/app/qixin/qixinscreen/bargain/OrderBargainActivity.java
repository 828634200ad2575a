/*
 * Plain screen whose title is built from the order in the "userOrderInfo" extra; for example, code
 * A1 gives "议价 A1".
 */
package com.app.qixin.qixinscreen.bargain;

import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 订单议价（只显示标题），由 extras "userOrderInfo"、"orderDetailShow" 打开
 */
public class OrderBargainActivity extends PlainScreenActivity {

    @Override
    protected String title() {
        return "议价 " + ((UserOrderInfoBean) getIntent().getSerializableExtra("userOrderInfo")).getOrdercode();
    }
}
