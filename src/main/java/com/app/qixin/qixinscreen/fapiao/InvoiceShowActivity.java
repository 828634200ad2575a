/*
 * Opens a plain screen titled with the invoice's header name and passes the invoice itself as the
 * "invoice" extra.
 */
package com.app.qixin.qixinscreen.fapiao;

import android.app.Activity;

import com.app.qixin.data.Invoice;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 查看发票：标题栏显示发票抬头
 */
public class InvoiceShowActivity extends PlainScreenActivity {

    public static void actionStart(Activity activity, Invoice invoice) {
        activity.startActivity(titleIntent(activity, InvoiceShowActivity.class, invoice.getHeadername())
                .putExtra("invoice", invoice));
    }
}
