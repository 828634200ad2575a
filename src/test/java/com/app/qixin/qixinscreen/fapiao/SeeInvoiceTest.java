/*
 * Robolectric tests of the invoice view screen for orders 201, 202 and 203 from the backend stub.
 * order() fetches an order through HttpDataRequest, and open() lets a test change it before
 * passing it to actionStartSeeInvoice from a plain caller activity. open() then starts the screen
 * from the captured intent and waits until the items list exists and the loading dialog has
 * closed. The tests then check the header per invoice state, the order state texts, the item rows,
 * the PDF preview file, and the apply and reissue screens the buttons lead to.
 */
package com.app.qixin.qixinscreen.fapiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.BackendTestBase;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import okhttp3.Call;

/**
 * Orders 201, 202 and 203 stand for an applied invoice not yet issued, an order with no invoice
 * details, and an issued invoice with files.
 */
public class SeeInvoiceTest extends BackendTestBase {

    /** The order as the backend answers it. */
    private UserOrderInfoBean order(int id) {
        // A one-element array lets the anonymous callback hand the response back to this method.
        String[] answer = new String[1];
        HttpDataRequest.getOrderitemsData(id, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int resultType) {
                answer[0] = response;
            }

            @Override
            public void error(Call call, Exception e, int resultCode) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> answer[0] != null);
        // The response is parsed twice: first as the result envelope, then its data as the order.
        return JSON.parseObject(JSON.parseObject(answer[0], JsonResultData.class).getData(), UserOrderInfoBean.class);
    }

    /** Opens the invoice of the order from a plain caller screen and waits for its items. */
    private InvoiceViewManageActivity open(int orderId, Consumer<UserOrderInfoBean> change) {
        UserOrderInfoBean order = order(orderId);
        // The change applies only to this copy of the order, so the server's order stays as it
        // was.
        change.accept(order);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InvoiceViewManageActivity.actionStartSeeInvoice(caller, order, app.getUserInfo());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        InvoiceViewManageActivity screen = Robolectric.buildActivity(InvoiceViewManageActivity.class, intent).setup().get();
        // The list id alone is not enough. The test also waits until the latest dialog has closed.
        waitFor(() -> screen.findViewById(R.id.invoiceItemPriceRv) != null && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private InvoiceViewManageActivity open(int orderId) {
        return open(orderId, order -> { });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.invoice_state_icon)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void headerByInvoiceState() {
        login("13800000001", "123456");
        // 已申请、未出票
        InvoiceViewManageActivity applied = open(201);
        assertEquals("等待商家出票", text(applied, R.id.invoice_state));
        assertEquals(R.drawable.invoice_wait, icon(applied));
        assertEquals("已申请增值税普通发票", text(applied, R.id.invoiceType));
        assertEquals(View.VISIBLE, visibility(applied, R.id.invoiceLy));
        assertEquals(View.GONE, visibility(applied, R.id.goInvoiceTv));
        assertEquals(View.GONE, visibility(applied, R.id.seeFapiaoLy));
        // Both price fields show the same order total.
        assertEquals("¥66.30", text(applied, R.id.invoice_price1));
        assertEquals("¥66.30", text(applied, R.id.invoice_price2));
        assertEquals("企业单位", text(applied, R.id.invoice_type));
        assertEquals("石家庄康宁大药房", text(applied, R.id.invoice_name));
        assertEquals("待发货", text(applied, R.id.invoice_orderState));
        assertEquals("QX202612010201", text(applied, R.id.invoice_orderCode));
        // 未填写发票信息
        InvoiceViewManageActivity empty = open(202);
        assertEquals("等待商家出票", text(empty, R.id.invoice_state));
        assertEquals("未填写发票信息", text(empty, R.id.invoiceType));
        assertEquals(View.GONE, visibility(empty, R.id.invoiceLy));
        assertEquals(View.VISIBLE, visibility(empty, R.id.goInvoiceTv));
        // 已出票
        InvoiceViewManageActivity issued = open(203);
        assertEquals("已出票", text(issued, R.id.invoice_state));
        assertEquals(R.drawable.invoice_yes, icon(issued));
        assertEquals("已申请增值税普通发票", text(issued, R.id.invoiceType));
        assertEquals(View.VISIBLE, visibility(issued, R.id.invoiceLy));
        assertEquals(View.VISIBLE, visibility(issued, R.id.seeFapiaoLy));
        assertEquals(View.GONE, visibility(issued, R.id.goInvoiceTv));
        assertEquals("¥36.40", text(issued, R.id.invoice_price1));
    }

    @Test
    public void orderStateTexts() {
        login("13800000001", "123456");
        // waitPay has no text of its own and shows an empty string.
        String[][] states = {{"waitConfirm", "待收货"}, {"waitDelivery", "待发货"}, {"waitReview", "待评价"},
                {"finish", "已完成"}, {"payCancel", "已取消"}, {"waitPay", ""}};
        for (String[] state : states) {
            InvoiceViewManageActivity screen = open(202, order -> order.setStatus(state[0]));
            // The status is passed as the assertion message, so a failure names the state that
            // broke.
            assertEquals(state[0], state[1], text(screen, R.id.invoice_orderState));
        }
    }

    @Test
    public void itemsDropRefundedAndFollowExchange() {
        login("13800000001", "123456");
        InvoiceViewManageActivity screen = open(201);
        RecyclerView list = screen.findViewById(R.id.invoiceItemPriceRv);
        assertEquals(3, list.getAdapter().getItemCount());
        // Both specs are 0, meaning UNSPECIFIED, so each row takes its natural size.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        String[][] rows = {{"阿莫西林胶囊", "3", "¥12.50"}, {"复方甘草片", "4", "¥5.20"}, {"板蓝根颗粒", "1", "¥8.00"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.fapiaoItemName)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.fapiaoItemNumber)).getText().toString());
            // Quantities here are shown read-only.
            assertFalse(row.findViewById(R.id.fapiaoItemNumber).isEnabled());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.fapiaoItemOriPrice)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.fapiaoItemOriPrice).getVisibility());
        }
    }

    @Test
    public void previewDownloadsFirstFileAndOpensOnceDated() throws Exception {
        login("13800000001", "123456");
        InvoiceViewManageActivity screen = open(203);
        // Order 203 has two invoice files.
        assertEquals("共2张", text(screen, R.id.fapiaonumbertv));
        // the file reaches the renderer, which has no native library here
        waitFor(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);
        // The first file is saved as temp.pdf in the cache directory and must match the stub's
        // fp203.pdf byte for byte.
        File file = new File(screen.getCacheDir(), "temp.pdf");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/invoice/fp203.pdf")), Files.readAllBytes(file.toPath()));

        screen.findViewById(R.id.seeFapiaoLy).performClick();
        Intent show = shadowOf(screen).getNextStartedActivity();
        InvoiceShowActivity shown = Robolectric.buildActivity(InvoiceShowActivity.class, show).setup().get();
        assertEquals("石家庄康宁大药房", ((Toolbar) shown.findViewById(R.id.plainToolbar)).getTitle().toString());

        // With an empty invoicing date, neither the PDF view nor the see button starts a screen.
        InvoiceViewManageActivity undated = open(203, order -> order.getInvoice().setInvoicingdate(""));
        undated.findViewById(R.id.fapiaopdf).performClick();
        undated.findViewById(R.id.seeFapiaoLy).performClick();
        assertNull(shadowOf(undated).getNextStartedActivity());
    }

    @Test
    public void applyReissueAndBack() {
        login("13800000001", "123456");
        InvoiceViewManageActivity empty = open(202);
        empty.findViewById(R.id.goInvoiceTv).performClick();
        Intent apply = shadowOf(empty).getNextStartedActivity();
        Bundle args = apply.getBundleExtra("bundle");
        // Order 202 has no invoice, so the apply screen gets none, and it gets the logged-in user
        // with id 1.
        assertNull(args.getSerializable("invoice"));
        assertEquals(1, ((UserBean) args.getSerializable("showUser")).getId());
        InvoiceViewManageActivity applyScreen = Robolectric.buildActivity(InvoiceViewManageActivity.class, apply).setup().get();
        waitFor(() -> applyScreen.findViewById(R.id.plainToolbar) != null);
        Toolbar applyBar = applyScreen.findViewById(R.id.plainToolbar);
        assertEquals("申请发票", applyBar.getTitle().toString());
        // The apply screen's subtitle names order 202's code.
        assertTrue(applyBar.getSubtitle().toString().contains("QX202612020202"));
        clickBack(empty.findViewById(R.id.seeInvoice_toolBar));
        assertTrue(empty.isFinishing());

        InvoiceViewManageActivity issued = open(203);
        issued.findViewById(R.id.huankaiButtonTv).performClick();
        String tag = ApplyInvoiceFragment.class.getName();
        waitFor(() -> issued.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment reissue = issued.getSupportFragmentManager().findFragmentByTag(tag);
        // The screen records the tag of the fragment it is showing.
        assertEquals(tag, issued.getFragmentTag());
        // The reissue fragment gets the same order, and its total 36.4 matches the ¥36.40 shown in
        // the header.
        assertEquals(36.4f, ((UserOrderInfoBean) reissue.getArguments().getSerializable("orderInfo")).getTotal(), 0.001f);
        Toolbar bar = reissue.getView().findViewById(R.id.plainToolbar);
        assertEquals("换开发票", bar.getTitle().toString());
        assertTrue(bar.getSubtitle().toString().contains("¥36.40"));
    }
}
