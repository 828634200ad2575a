/*
 * Tests the recharge screen started with FRAGMENT_SELECTRECHARGE: the rule grid and the preview of
 * the credited amount, the checks for an installed Alipay or WeChat client, the creation of a
 * recharge order on the backend, the result screen after a pause and resume, and a refused order.
 * openRecharge waits for the server's four rules and lays the grid out so its children exist.
 * preview joins the description and the credited total with "|", so a bare "|" means both are
 * empty.
 */
package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the recharge screen. */
public class RechargeTest extends PayTestBase {

    private OrderPayManageActivity openRecharge() {
        OrderPayManageActivity screen = open(a -> OrderPayManageActivity.actionStart(a, OrderPayManageActivity.FRAGMENT_SELECTRECHARGE, app.getUserInfo()));
        RecyclerView rules = screen.findViewById(R.id.rechargeRv);
        // Four is the number of rules in the server's rechargeRules table; the adapter fills once
        // the request returns.
        waitFor(() -> rules.getAdapter().getItemCount() == 4);
        // A RecyclerView creates its item views only during layout, so without measure and layout
        // getChildAt would return null and there would be nothing to tap.
        rules.measure(0, 0);
        rules.layout(0, 0, 720, 1280);
        return screen;
    }

    private static String preview(OrderPayManageActivity screen) {
        return text(screen, R.id.rechargeDes) + "|" + text(screen, R.id.realTotal);
    }

    private static String type(OrderPayManageActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.rechargeEdit)).setText(amount);
        return preview(screen);
    }

    @Test
    public void rulesTapsAndTypedAmounts() {
        loginWithStore("13800000001", "123456");
        OrderPayManageActivity screen = openRecharge();
        RecyclerView rules = screen.findViewById(R.id.rechargeRv);
        assertEquals(2, ((GridLayoutManager) rules.getLayoutManager()).getSpanCount());
        // The first rule is preselected: 100 paid plus 10 given is 110 credited.
        assertEquals("充100.0元赠10.0元|到账金额：110.0", preview(screen));
        // The selected rule has the tinted background and an unselected rule has white.
        assertEquals(0xFFFDECEA, ((ColorDrawable) rules.getChildAt(0).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) rules.getChildAt(2).getBackground()).getColor());

        rules.getChildAt(2).performClick();
        assertEquals("充500.0元赠80.0元|到账金额：580.0", preview(screen));
        // 650 reaches the 500 rule, so the gift is 80 and 650 + 80 = 730.
        assertEquals("充650.0元赠80.0元|到账金额：730.0", type(screen, "650"));   // highest reached rule
        // 250 holds the 100 rule twice, so the gift is 2 × 10 = 20 and 270 is credited.
        assertEquals("充250.0元赠20.0元|到账金额：270.0", type(screen, "250"));   // twice the 100 rule
        // At 1200 the gift is a coupon, so the credited amount stays 1200.
        assertEquals("充1200.0元,赠送优惠券满200减20|到账金额：1200.0", type(screen, "1200"));
        assertEquals("充50.0元|到账金额：50.0", type(screen, "50"));
        // Empty or unparsable input clears both parts, and confirming then finds nothing to
        // recharge.
        assertEquals("|", type(screen, ""));
        assertEquals("|", type(screen, "."));
        click(screen, R.id.rechargeSureBtn);
        assertEquals("未获取到充值信息", toast());

        server.table("rechargeRules").clear();   // a store without rules: nothing is chosen
        OrderPayManageActivity none = open(a -> OrderPayManageActivity.actionStart(a, OrderPayManageActivity.FRAGMENT_SELECTRECHARGE, app.getUserInfo()));
        // With no rules the adapter never reaches four, so the test waits for the loading dialog
        // to close instead.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("|", preview(none));
    }

    @Test
    public void alipayRechargePaysThroughTheLinkAndShowsResult() {
        loginWithStore("13800000001", "123456");
        OrderPayManageActivity screen = openRecharge();
        // Alipay is the default channel; without its client the screen stops at a toast, and
        // WeChat does the same.
        click(screen, R.id.rechargeSureBtn);
        assertEquals("您还未安装支付宝客户端", toast());
        click(screen, R.id.wechat_Ly);
        click(screen, R.id.rechargeSureBtn);
        assertEquals("您还未安装微信客户端", toast());

        installAlipay();
        click(screen, R.id.alipay_Ly);
        click(screen, R.id.rechargeSureBtn);
        waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent link = started(screen);
        // The payment opens in the Alipay client through a link that carries the code from the
        // backend.
        assertTrue(link.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007&qrcode=YEE"));
        JSONObject order = server.table("rechargeOrders").getJSONObject(0);
        // The recharge order holds the preselected 100/10 rule.
        assertEquals(100.0, order.getDoubleValue("amount"), 0);
        assertEquals(10.0, order.getDoubleValue("giveprice"), 0);
        order.put("status", "paid");   // Alipay told the backend
        // Resuming makes the screen look up the order again; once it is paid it switches to
        // OrderPayResultFragment.
        controller.pause().resume();
        waitFor(() -> OrderPayResultFragment.class.getName().equals(screen.getFragmentTag()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goUserCenter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.orderBtnLy).getVisibility());
        click(screen, R.id.goUserCenter);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedRechargeOrderEndsThePayment() {
        loginWithStore("13800000001", "123456");
        installAlipay();
        OrderPayManageActivity screen = openRecharge();
        // The server's rule no longer matches the gift the screen loaded, so the backend refuses
        // to create the order.
        server.table("rechargeRules").getJSONObject(0).put("giveprice", 15);   // the store changed its rule
        click(screen, R.id.rechargeSureBtn);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("充值规则已变化，请刷新后重试", toast());
        assertTrue(server.table("rechargeOrders").isEmpty());
        controller.pause().resume();   // no payment to poll for
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
