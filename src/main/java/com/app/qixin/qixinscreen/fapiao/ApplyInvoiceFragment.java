/*
 * Reuses the plain page, whose title comes from the "title" argument, and adds a subtitle with the
 * order number and total from the "orderInfo" argument.
 */
package com.app.qixin.qixinscreen.fapiao;

import android.view.View;

import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.home.PlainPageFragment;
import com.dsyl.ylyt.drugshop.R;

/**
 * 申请发票 / 换开发票：标题栏显示订单号与金额
 */
public class ApplyInvoiceFragment extends PlainPageFragment {

    @Override
    public void initView(View rootView) {
        // Runs first so the title and back button are set before the subtitle is added.
        super.initView(rootView);
        // Both bundles built for this page by InvoiceViewManageActivity carry "orderInfo". For
        // example, a total of 88 shows as ¥88.00.
        UserOrderInfoBean order = (UserOrderInfoBean) getArguments().getSerializable("orderInfo");
        ((EnjoyshopToolBar) rootView.findViewById(R.id.plainToolbar))
                .setSubtitle("订单号：" + order.getOrdercode() + "  金额：¥" + String.format("%.2f", order.getTotal()));
    }
}
