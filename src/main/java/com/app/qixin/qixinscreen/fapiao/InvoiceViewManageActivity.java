/*
 * Hosts the invoice pages in one fragment container. The static starters pack their arguments into
 * a Bundle and start this activity with a fragmentId and that Bundle as extras; init then picks
 * the fragment from fragmentId and hands it the Bundle. The apply and 换开 paths share applyBundle
 * and differ only in the title and in the two option flags that the apply path adds.
 * showApplyHuankaiInvoiceFragment is called on a running instance and adds the apply page under
 * the 换开 title.
 */
package com.app.qixin.qixinscreen.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.baseframe.base.BaseActivity;
import com.app.qixin.data.Invoice;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

/**
 * 发票页面管理Activity：发票详情、申请发票、换开发票
 */
public class InvoiceViewManageActivity extends BaseActivity {
    /**
     * Also the default in init, so a missing fragmentId, or any value other than
     * FRAGMENT_APPLYINVOICE, shows the invoice details.
     */
    public static final int FRAGMENT_SEEINVOICE = 0;//发票详情
    public static final int FRAGMENT_APPLYINVOICE = 1;//申请发票

    @Override
    protected int getContentViewResourseId() {
        return R.layout.invoicemanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.invoicefragmentContainer;
    }

    /**
     * 查看订单的发票
     */
    public static void actionStartSeeInvoice(Activity activity, UserOrderInfoBean orderInfo, UserBean showUser) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", orderInfo);
        bundle.putSerializable("showUser", showUser);
        start(activity, FRAGMENT_SEEINVOICE, bundle);
    }

    /**
     * 申请发票：invoice 为已有的发票，没有时为 null；其余参数原样交给申请页
     */
    public static void actionStartApply(Activity activity, Invoice invoice, UserOrderInfoBean orderInfo,
                                        UserBean showUser, int type, boolean option1, boolean option2) {
        // applyBundle sets the title, invoice, order, user and type; the two options are added
        // only here, so the 换开 page gets neither.
        Bundle bundle = applyBundle("申请发票", invoice, orderInfo, showUser, type);
        bundle.putBoolean("option1", option1);
        bundle.putBoolean("option2", option2);
        start(activity, FRAGMENT_APPLYINVOICE, bundle);
    }

    /**
     * Every starter goes through here, and init reads the same two extra names, so the names must
     * stay in step.
     */
    private static void start(Activity activity, int fragmentId, Bundle bundle) {
        Intent intent = new Intent(activity, InvoiceViewManageActivity.class);
        intent.putExtra("fragmentId", fragmentId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    private static Bundle applyBundle(String title, Invoice invoice, UserOrderInfoBean orderInfo,
                                      UserBean showUser, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("invoice", invoice);
        bundle.putSerializable("orderInfo", orderInfo);
        bundle.putSerializable("showUser", showUser);
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // For example, actionStartApply sends 1 and gets ApplyInvoiceFragment, while
        // actionStartSeeInvoice sends 0 and gets SeeInvoiceFragment.
        if (intent.getIntExtra("fragmentId", FRAGMENT_SEEINVOICE) == FRAGMENT_APPLYINVOICE) {
            addToFragment(ApplyInvoiceFragment.class, bundle);
        } else {
            addToFragment(SeeInvoiceFragment.class, bundle);
        }
    }

    /**
     * 换开发票
     */
    public void showApplyHuankaiInvoiceFragment(Invoice invoice, UserOrderInfoBean orderInfo, UserBean showUser,
                                                int type) {
        // Unlike the starters, this adds the page to the current activity rather than starting a
        // new one; the plain page shows the title "换开发票".
        addToFragment(ApplyInvoiceFragment.class, applyBundle("换开发票", invoice, orderInfo, showUser, type));
    }
}
