/*
 * Dialog showing the bank transfer details for an order in one text view, with confirm and cancel
 * buttons; each setter returns the dialog so calls can be chained before show().
 */
package com.app.baseframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dsyl.ylyt.drugshop.R;

/**
 * 公户转账对话框：收款账户、开户行、订单号与金额，确定与取消
 */
public class TransferDialog extends Dialog {

    private final TextView transferInfo;
    private final TextView transferSure;
    private final TextView transferCancel;

    public TransferDialog(Context context) {
        super(context);
        setContentView(R.layout.transfer_dialog);
        // These lookups must follow setContentView, since before it the dialog has no views to
        // find.
        transferInfo = findViewById(R.id.transferInfo);
        transferSure = findViewById(R.id.transferSure);
        transferCancel = findViewById(R.id.transferCancel);
    }

    public TransferDialog setTransferInfo(String accountName, String accountCode, String bankName, String orderCode, float amount) {
        // The amount is formatted to two decimals, e.g. 99.5 becomes ¥99.50.
        transferInfo.setText("收款账户名：" + accountName + "\n收款账号：" + accountCode + "\n开户行：" + bankName
                + "\n订单号：" + orderCode + "\n转账金额：" + String.format("¥%.2f", amount));
        return this;
    }

    //确定：先关闭对话框再回调
    public TransferDialog setsConfirm(View.OnClickListener listener) {
        transferSure.setOnClickListener(v -> {
            dismiss();
            // The listener is invoked unconditionally, so it must not be null.
            listener.onClick(v);
        });
        return this;
    }

    public TransferDialog setsCancel(View.OnClickListener listener) {
        // Attached as given, so a cancel tap leaves the dialog open unless the listener dismisses
        // it.
        transferCancel.setOnClickListener(listener);
        return this;
    }
}
