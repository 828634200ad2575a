package com.app.qixin.qixinscreen.fapiao;

import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

/**
 * 申请发票 / 换开发票：标题栏显示订单号与金额
 */
public class ApplyInvoiceFragment extends BaseFragment {

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.plain_layout;
    }

    @Override
    public void initView(View rootView) {
        EnjoyshopToolBar toolBar = rootView.findViewById(R.id.plainToolbar);
        toolBar.setTitle(getArguments().getString("title"));
        UserOrderInfoBean order = (UserOrderInfoBean) getArguments().getSerializable("orderInfo");
        toolBar.setSubtitle("订单号：" + order.getOrdercode() + "  金额：¥" + String.format("%.2f", order.getTotal()));
        toolBar.setLeftButtonOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.plainImage).setVisibility(View.GONE);
    }
}
