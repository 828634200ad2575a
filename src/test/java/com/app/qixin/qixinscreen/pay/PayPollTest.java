package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.LocalServer;

/** Job 5: after returning from the payment app the status is polled every 3 s. */
public class PayPollTest extends PayTestBase {

    private volatile int queries;

    /** Waits for the next answer to be handled: it schedules the next query 3 s on. */
    private void answered(int count) {
        waitFor(() -> queries == count && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    private OrderPayManageActivity payAndReturn() {
        OrderPayManageActivity screen = openPay(app.getUserInfo(), 0, false, 102);   // a bill paid online: no countdown
        click(screen, R.id.confirmPay);
        waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);   // the Alipay link
        returnUntilAsked();
        return screen;
    }

    /** Back from the payment app: two answers 3 s apart, then the question. */
    private void returnUntilAsked() {
        queries = 0;
        ShadowAlertDialog.reset();
        controller.pause().resume();
        answered(1);
        idleFor(Duration.ofMillis(2900));
        assertEquals(1, queries);
        idleFor(Duration.ofMillis(100));
        answered(2);
        assertNull(alert());
        idleFor(Duration.ofSeconds(3));
        assertTrue(alert().isShowing());
        assertEquals(2, queries);
    }

    @Test
    public void retryDialogAfterTwoAnswersThenStopOrAskAgain() {
        loginWithStore("13800000002", "654321");
        config("useYee", "true");
        installAlipay();
        server.route("/pay/yeepayQuery", params -> {
            queries++;
            return "PROCESSING";
        });
        OrderPayManageActivity screen = payAndReturn();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // 取消支付
        idleFor(Duration.ofSeconds(10));
        assertEquals("已取消支付", toast());
        assertEquals("去支付", text(screen, R.id.confirmPay));
        assertEquals(2, queries);
        assertFalse(alert().isShowing());
        closeLast();

        screen = payAndReturn();
        AlertDialog asked = alert();
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // 已支付: two more answers, then the question again
        answered(3);
        idleFor(Duration.ofSeconds(3));
        answered(4);
        idleFor(Duration.ofSeconds(3));
        assertNotSame(asked, alert());
        assertTrue(alert().isShowing());
        assertEquals("正在支付", text(screen, R.id.confirmPay));
    }

    private volatile String answer;

    /** The recharge screen polls its own backend: 已支付 waits on, a refused query ends it; an order without id is refused. */
    @Test
    public void rechargePollWaitsAfterPaidAndEndsOnARefusal() {
        loginWithStore("13800000001", "123456");
        installAlipay();
        answer = LocalServer.ok("false");
        server.route("/pay/paySuccessResult", params -> {
            queries++;
            return answer;
        });
        OrderPayManageActivity screen = open(a -> OrderPayManageActivity.actionStart(a, OrderPayManageActivity.FRAGMENT_SELECTRECHARGE, app.getUserInfo()));
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rechargeRv)).getAdapter().getItemCount() == 4);
        click(screen, R.id.rechargeSureBtn);
        waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);   // the Alipay link
        returnUntilAsked();
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // 已支付
        answered(3);
        answer = LocalServer.fail("订单不存在");
        idleFor(Duration.ofSeconds(3));
        waitFor(() -> "订单不存在".equals(toast()));
        assertEquals(4, queries);

        server.route("/recharge/submitRechargeOrder", params -> LocalServer.ok("{}"));
        click(screen, R.id.rechargeSureBtn);
        waitFor(() -> "未获取到充值信息".equals(toast()));
        controller.pause().resume();   // no payment to poll for
        assertEquals(4, queries);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
