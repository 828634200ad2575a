/*
 * Tests OrderPayManageActivity's payment channels: Alipay directly, Yeepay through an Alipay link,
 * WeChat answered through WXPayEntryActivity, public-account transfer, account balance, and bill
 * pay. PayTestBase supplies login, the server rows, and ways to open the screen for an order.
 * Between steps each test edits order row 101 so the backend answers differently. It then checks
 * the toast, the confirm button's text, the result fragment, or the start of the order list
 * together with the screen finishing. PaidPayTask lets a test replace the resultStatus that
 * Alipay's payV2 returns. It is a Robolectric shadow registered through @Config.
 */
package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.base.event.EventOfBackHome;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.dsyl.ylyt.drugshop.R;
import com.dsyl.ylyt.drugshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Every PayTask the screens create in these tests runs through the PaidPayTask shadow.
 */
@Config(shadows = PayChannelTest.PaidPayTask.class)
public class PayChannelTest extends PayTestBase {

    /** Lets a test answer Alipay with another status; unset, the stand-in answers as it does. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Static, so one value holds for every PayTask and carries from one step to the next; null
         * leaves the returned status untouched.
         */
        static String resultStatus;
        /**
         * The PayTask instance being shadowed; payV2 needs it to run the class's own method.
         */
        @RealObject
        PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Shadow.directlyOn calls PayTask's own payV2 and bypasses this shadow; calling
            // real.payV2 here would re-enter the shadow.
            Map<String, String> result = Shadow.directlyOn(real, PayTask.class, "payV2",
                    ReflectionHelpers.ClassParameter.from(String.class, orderInfo),
                    ReflectionHelpers.ClassParameter.from(boolean.class, showLoading));
            if (resultStatus != null) {
                result.put("resultStatus", resultStatus);
            }
            return result;
        }
    }

    /**
     * Set only while this test object is registered on EventBus, which only accountPayShowsResult
     * does.
     */
    private EventOfBackHome backHome;

    @Subscribe
    public void onBackHome(EventOfBackHome event) {
        backHome = event;
    }

    private static String button(OrderPayManageActivity screen) {
        return text(screen, R.id.confirmPay);
    }

    /**
     * The result page counts as shown when the screen's current fragment tag equals
     * OrderPayResultFragment's class name.
     */
    private static void waitForResult(OrderPayManageActivity screen) {
        waitFor(() -> OrderPayResultFragment.class.getName().equals(screen.getFragmentTag()));
    }

    /**
     * A failed or finished payment both starts OrderManageActivity and finishes the pay screen;
     * this checks the two together.
     */
    private static void assertOrderList(OrderPayManageActivity screen) {
        assertEquals(OrderManageActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** WeChat answers through WXPayEntryActivity, as the WeChat app calls it back. */
    private static void wechatAnswers(int errCode) {
        // A fresh entry activity is built for each answer, and onResp is called on it directly
        // with the chosen errCode.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        waitFor(() -> true);
    }

    /**
     * Each call opens a new pay screen for the same order, so a test can reuse order row 101 after
     * editing it.
     */
    private OrderPayManageActivity openWaitPay(UserBean user, int id) {
        createdAgo(id, 10);
        return openPay(user, 0, false, id);
    }

    /** A cancelled order or a settled bill is refused before any channel. */
    @Test
    public void changedOrdersAreRefused() {
        UserBean user = loginWithStore("13800000001", "123456");
        // The order is read before its status changes. The screen therefore holds the stale
        // waitPay order while the backend holds payCancel, and confirm is refused.
        createdAgo(101, 10);
        UserOrderInfoBean seen = order(101);
        row(101).put("status", "payCancel");
        OrderPayManageActivity cancelled = openPay(user, 0, false, List.of(seen));
        click(cancelled, R.id.confirmPay);
        assertEquals("订单状态有变化，请返回刷新后再重新申请支付", toast());

        // A bill with settletype finish counts as settled, so it is refused the same way. The
        // button staying 去支付 shows no payment started.
        row(101).put("status", "waitConfirm");
        row(101).put("paytype", "bill");
        row(101).put("settletype", "finish");
        OrderPayManageActivity settled = openPay(user, 0, false, 101);
        click(settled, R.id.confirmPay);
        assertEquals("订单状态有变化，请返回刷新后再重新申请支付", toast());
        assertEquals("去支付", button(settled));
    }

    /** Alipay: the client must be installed; 6001 cancels, 9000 polls the backend (which saw nothing), others fail, as does a refused or unreachable signing. */
    @Test
    public void alipayResultByStatus() {
        UserBean user = loginWithStore("13800000001", "123456");
        OrderPayManageActivity screen = openWaitPay(user, 101);
        // The first click, before installAlipay, fails on the missing client.
        click(screen, R.id.confirmPay);
        assertEquals("您还未安装支付宝客户端", toast());
        installAlipay();
        click(screen, R.id.confirmPay);
        assertEquals("正在支付", button(screen));
        waitFor(() -> "去支付".equals(button(screen)));   // the stand-in answers 6001

        // Status 9000 starts the backend poll. Resetting the dialogs lets alert() return only the
        // question this poll raises.
        PaidPayTask.resultStatus = "9000";
        ShadowAlertDialog.reset();
        click(screen, R.id.confirmPay);
        waitFor(() -> {   // the backend saw no payment yet: it is asked again, then the user
            // Each check advances the main looper by 100 ms, which moves the poll's scheduled
            // queries along until the question dialog appears.
            idleFor(Duration.ofMillis(100));
            return alert() != null;
        });
        assertEquals("正在支付", button(screen));
        row(101).put("ordercode", "SO-OTHER");   // the backend's refusal of the query ends the polling
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // 已支付
        waitFor(() -> "订单不存在".equals(toast()));
        assertEquals("去支付", button(screen));
        closeLast();

        // 4000 is neither 6001 nor 9000, so it falls to the failure path that opens the order
        // list.
        PaidPayTask.resultStatus = "4000";
        OrderPayManageActivity failed = openWaitPay(user, 101);
        click(failed, R.id.confirmPay);
        waitFor(failed::isFinishing);
        assertEquals("支付失败", toast());
        assertOrderList(failed);

        PaidPayTask.resultStatus = null;
        OrderPayManageActivity refused = openWaitPay(user, 101);
        // A total of 40.0 no longer matches the 33.0 the screen shows, so the backend refuses to
        // sign. Restoring 33.0 afterwards lets the next case reach the network.
        row(101).put("total", 40.0);
        click(refused, R.id.confirmPay);
        waitFor(refused::isFinishing);   // 支付金额与订单金额不符
        assertOrderList(refused);
        row(101).put("total", 33.0);
        OrderPayManageActivity unreachable = openWaitPay(user, 101);
        cutNetwork();
        click(unreachable, R.id.confirmPay);
        waitFor(unreachable::isFinishing);
        assertEquals("支付失败", toast());
    }

    /** Yeepay opens the Alipay link with the backend's token and polls Yeepay on return; a refusal is shown. */
    @Test
    public void yeepayOpensAlipayLink() {
        UserBean user = loginWithStore("13800000001", "123456");
        // The useYee setting switches the Alipay button to the Yeepay route.
        config("useYee", "true");
        installAlipay();
        OrderPayManageActivity screen = openWaitPay(user, 101);
        click(screen, R.id.confirmPay);
        // The intent is peeked, not taken, so started(screen) below can still read it.
        waitFor(() -> shadowOfNext(screen) != null);
        Intent link = started(screen);
        // The link uses Alipay's URL scheme, and its qrcode value starts with YEE, the token the
        // backend returned.
        assertTrue(link.getDataString(), link.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007&qrcode=YEE"));
        // Marking the order paid before pause and resume means the query made on return sees it
        // paid and shows the result.
        row(101).put("status", "waitConfirm");
        controller.pause().resume();   // back from the Alipay client
        waitForResult(screen);
        closeLast();

        row(101).put("status", "waitPay");
        OrderPayManageActivity refused = openWaitPay(user, 101);
        // Here the amount mismatch only shows a toast and resets the button; unlike the Alipay
        // path above, the screen stays open.
        row(101).put("total", 40.0);
        click(refused, R.id.confirmPay);
        waitFor(() -> "支付金额与订单金额不符".equals(toast()));
        assertEquals("去支付", button(refused));
    }

    /**
     * peekNextStartedActivity leaves the intent in place, unlike getNextStartedActivity.
     */
    private static Intent shadowOfNext(OrderPayManageActivity screen) {
        return org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity();
    }

    /** WeChat: not installed here; its answers -2 stay, 0 polls, -1 goes to the order list. */
    @Test
    public void wechatAnswersThroughEntryActivity() {
        UserBean user = loginWithStore("13800000001", "123456");
        OrderPayManageActivity screen = openWaitPay(user, 101);
        click(screen, R.id.wechat_Ly);
        click(screen, R.id.confirmPay);
        // The client check fails, yet WXPayEntryActivity still receives answers for this screen,
        // as the following calls show.
        assertEquals("您还未安装微信客户端", toast());
        // -2 only shows a toast; the screen stays open.
        wechatAnswers(-2);
        assertEquals("取消支付", toast());
        assertFalse(screen.isFinishing());
        // With the row already waitConfirm, answer 0 polls and reaches the result page.
        row(101).put("status", "waitConfirm");
        wechatAnswers(0);
        waitForResult(screen);
        closeLast();

        row(101).put("status", "waitPay");
        OrderPayManageActivity failed = openWaitPay(user, 101);
        // -1 goes to the order list.
        wechatAnswers(-1);
        assertEquals("支付失败", toast());
        assertOrderList(failed);
    }

    /** Transfer: needs the store's public account; confirming copies the payee details; a refusal fails. */
    @Test
    public void transferCopiesPayeeDetails() {
        UserBean user = loginWithStore("13800000001", "123456");
        OrderPayManageActivity screen = openWaitPay(user, 101);
        // An empty public account name is refused before the transfer dialog opens.
        app.getAdminBean().setPublicAccountName("");
        click(screen, R.id.bill_Ly);
        click(screen, R.id.confirmPay);
        assertEquals("该商户未配置公户信息，请选择其他方式支付", toast());

        app.getAdminBean().setPublicAccountName("启鑫医药有限公司");
        click(screen, R.id.confirmPay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String info = ((TextView) dialog.findViewById(R.id.transferInfo)).getText().toString();
        // The dialog combines the payee name, the order code and the amount formatted as ¥33.00.
        assertTrue(info, info.contains("启鑫医药有限公司") && info.contains("SO20261217101") && info.contains("¥33.00"));
        // Cancel closes the dialog and leaves the button at 去支付.
        click(dialog.getWindow().getDecorView(), R.id.transferCancel);
        assertEquals("去支付", button(screen));
        click(screen, R.id.confirmPay);
        // Sure copies the payee details to the clipboard and marks the order's paytype as bill on
        // the backend. It then finishes the screen and opens the order list.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.transferSure);
        waitFor(screen::isFinishing);
        assertEquals("账户信息已复制", toast());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("收款账号：6222020200112233") && copied.contains("订单号SO20261217101"));
        assertEquals("bill", row(101).getString("paytype"));
        assertOrderList(screen);

        OrderPayManageActivity refused = openWaitPay(user, 101);
        // Cancelling the order on the server makes the backend refuse the transfer, which fails to
        // the order list.
        row(101).put("status", "payCancel");
        click(refused, R.id.bill_Ly);
        click(refused, R.id.confirmPay);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.transferSure);
        waitFor(refused::isFinishing);
        assertEquals("支付失败", toast());
        assertOrderList(refused);
    }

    /** Jobs 4 and 7: account balance pays and shows the result; the user is refreshed; home is posted. */
    @Test
    public void accountPayShowsResult() {
        UserBean user = loginWithStore("13800000001", "123456");
        EventBus.getDefault().register(this);
        OrderPayManageActivity screen = openWaitPay(user, 101);
        // Opening the payment choice replaces the app's user object with a fresh one, so the
        // identity check shows the refresh happened.
        waitFor(() -> app.getUserInfo() != user);   // the payment choice refreshed the user
        // The usertype changes only after that first refresh, so seeing 1 later proves the user
        // was refreshed again after paying.
        server.find("users", "id", 1).put("usertype", 1);
        click(screen, R.id.accountPayLy);
        click(screen, R.id.confirmPay);
        waitForResult(screen);
        // The order's 33.0 is taken from the balance, leaving 467.0, and the order moves to
        // waitConfirm.
        assertEquals(467.0, server.find("users", "id", 1).getDoubleValue("balance"), 0.001);
        assertEquals("waitConfirm", row(101).getString("status"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.orderBtnLy).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.goUserCenter).getVisibility());
        waitFor(() -> app.getUserInfo().getUsertype() == 1);

        int toasts = ShadowToast.shownToastCount();
        // Advancing 21 minutes behind the result page adds no toast, leaves the status alone, and
        // keeps the screen open.
        idleFor(Duration.ofMinutes(21));   // past the payment window, behind the result
        waitFor(() -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("waitConfirm", row(101).getString("status"));
        assertFalse(screen.isFinishing());

        click(screen, R.id.goBackHome);
        // Unregistering right after the click is enough because the event was delivered during
        // post.
        EventBus.getDefault().unregister(this);
        assertSame(screen, backHome.currentActivity);
        assertTrue(screen.isFinishing());
    }

    /** Bill pay reaches the result and its order-list button; a short balance is refused by the backend. */
    @Test
    public void billPayAndShortBalance() {
        UserBean clinic = loginWithStore("13800000002", "654321");
        // Giving the order to user 2 lets the clinic's login pay it.
        row(101).put("uid", 2);
        OrderPayManageActivity screen = openWaitPay(clinic, 101);
        click(screen, R.id.bill_Ly2);
        click(screen, R.id.confirmPay);
        waitForResult(screen);
        assertEquals("bill", row(101).getString("paytype"));
        click(screen, R.id.goOrderDetail);
        assertOrderList(screen);

        row(101).put("status", "waitPay");
        OrderPayManageActivity shortOf = openWaitPay(clinic, 101);
        click(shortOf, R.id.accountPayLy);
        click(shortOf, R.id.confirmPay);
        waitFor(shortOf::isFinishing);
        assertEquals("支付失败", toast());
        assertOrderList(shortOf);
        // The clinic's balance of 10.0 is below the order's 33.0. The backend refuses, and the
        // balance is unchanged.
        assertEquals(10.0, server.find("users", "id", 2).getDoubleValue("balance"), 0.001);
    }
}
