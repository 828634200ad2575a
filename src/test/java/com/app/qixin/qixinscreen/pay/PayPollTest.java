package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;

import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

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
        return screen;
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
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // 已支付
        // the answer may come before the dialog's dismissal ends the payment: then one more query follows
        waitFor(() -> {
            idleFor(Duration.ofMillis(100));
            return "支付查询超时，如果已经支付请联系商家".equals(toast());
        });
        assertTrue(queries >= 3);
        assertEquals("去支付", text(screen, R.id.confirmPay));
    }
}
