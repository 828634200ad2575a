package com.app.qixin.qixinscreen.fapiao;

import android.app.Activity;
import android.content.Intent;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.Invoice;
import com.dsyl.ylyt.drugshop.R;

/**
 * 查看发票：标题栏显示发票抬头与开票日期
 */
public class InvoiceShowActivity extends BaseActivity {

    public static void actionStart(Activity activity, Invoice invoice) {
        Intent intent = new Intent(activity, InvoiceShowActivity.class);
        intent.putExtra("invoice", invoice);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.invoice_title_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        Invoice invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        EnjoyshopToolBar toolBar = findViewById(R.id.invoiceTitleBar);
        toolBar.setTitle(invoice.getHeadername());
        toolBar.setSubtitle(invoice.getInvoicingdate());
        toolBar.setLeftButtonOnClickListener(v -> finish());
    }
}
