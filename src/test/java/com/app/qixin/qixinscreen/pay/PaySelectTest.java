/*
 * Tests the payment choice screen of OrderPayManageActivity against the backend replacement. It
 * covers which payment rows show, which checkbox is selected, the summed amount, the pay countdown
 * with its automatic cancel, the bargain button, and orders that are missing, expired, billed for
 * transfer or already paid. Each test logs in through PayTestBase, shapes order rows and
 * company-30 config on the server, then opens the screen with openPay and reads its views. Rows
 * and config are set before the screen opens, except where a test changes them to act as an update
 * that happens while the screen is up.
 */
package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.bargain.OrderBargainActivity;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class PaySelectTest extends PayTestBase {

    /**
     * Turns the five payment rows into a 0/1 vector in the fixed order Alipay, WeChat, bill,
     * second bill, account pay, so one string assertion covers all of them; "[1, 1, 1, 0, 1]"
     * means only the second bill row is hidden.
     */
    private static int[] rows(OrderPayManageActivity screen) {
        int[] ids = {R.id.alipay_Ly, R.id.wechat_Ly, R.id.bill_Ly, R.id.bill_Ly2, R.id.accountPayLy};
        int[] shown = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = screen.findViewById(ids[i]).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private static boolean checked(OrderPayManageActivity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    /** Transfer with accountTransfer, bill for business type 1 or user type 1, balance with recharge; one choice at a time. */
    @Test
    public void rowsFollowConfigUserAndBusinessType() {
        UserBean user = loginWithStore("13800000001", "123456");
        // One minute old keeps the order well inside its 30-minute pay window, so the screen
        // neither cancels it nor hides the countdown.
        createdAgo(101, 1);
        OrderPayManageActivity screen = openPay(user, 0, false, 101);
        assertEquals("[1, 1, 1, 0, 1]", java.util.Arrays.toString(rows(screen)));
        assertEquals(View.GONE, screen.findViewById(R.id.goBargainBtn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.paytip).getVisibility());
        assertTrue(checked(screen, R.id.select_alipay));
        // Tapping account pay and then bill leaves only the bill checked, which shows that each
        // tap clears the earlier choice.
        click(screen, R.id.accountPayLy);
        click(screen, R.id.bill_Ly);
        assertTrue(checked(screen, R.id.select_bill));
        assertFalse(checked(screen, R.id.select_accountpay));
        assertFalse(checked(screen, R.id.select_alipay));

        // Business type 1 adds the second bill row on top of the four shown for type 0.
        assertEquals("[1, 1, 1, 1, 1]", java.util.Arrays.toString(rows(openPay(user, 1, false, 101))));
        config("accountTransfer", "false");
        config("paytip", "false");
        app.setSupportRecharge(false);
        UserBean clinic = new UserBean();
        clinic.setId(1);
        clinic.setUsertype(1);
        // Expected [1, 1, 0, 1, 0]: the transfer row goes with accountTransfer off, the second
        // bill comes from user type 1, and the balance row goes with recharge off.
        OrderPayManageActivity clinicScreen = openPay(clinic, 0, false, 101);
        assertEquals("[1, 1, 0, 1, 0]", java.util.Arrays.toString(rows(clinicScreen)));
        assertEquals(View.GONE, clinicScreen.findViewById(R.id.paytip).getVisibility());
    }

    /** Restricted goods (limitgoodsname, or company 44) hide Alipay and WeChat; without transfer the bill is forced. */
    @Test
    public void restrictedGoodsHideOnlineChannels() {
        UserBean user = loginWithStore("13800000001", "123456");
        createdAgo(101, 1);
        // Renaming the second item to a restricted product name is enough to hide both online
        // channels and raise the warning toast.
        row(101).getJSONArray("orderItems").getJSONObject(1).put("productname", "麻黄碱");
        assertEquals("[0, 0, 1, 0, 1]", java.util.Arrays.toString(rows(openPay(user, 0, false, 101))));
        assertEquals("您购买的商品中有毒类商品，请联系客服使用公户转账！", toast());

        config("accountTransfer", "false");
        OrderPayManageActivity screen = openPay(user, 0, false, 101);
        // With transfer also off, only the second bill and account pay remain, and the second bill
        // is checked in place of Alipay.
        assertEquals("[0, 0, 0, 1, 1]", java.util.Arrays.toString(rows(screen)));
        assertTrue(checked(screen, R.id.select_bill2));
        assertFalse(checked(screen, R.id.select_alipay));

        row(101).getJSONArray("orderItems").getJSONObject(1).put("productname", "板蓝根颗粒");
        app.setBasicCompanyID(44);
        // The toast count is reset so that the zero below covers only this opening: company 44
        // restricts the channels without any warning.
        ShadowToast.reset();
        assertEquals("[0, 0, 0, 1, 1]", java.util.Arrays.toString(rows(openPay(user, 0, false, 101))));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A bill order paid online loses the bills and has no countdown; the bargain button opens the bargain screen. */
    @Test
    public void billOrderPaidOnlineAndBargain() {
        UserBean user = loginWithStore("13800000002", "654321");
        OrderPayManageActivity screen = openPay(user, 0, true, 102);
        assertEquals("[1, 1, 0, 0, 1]", java.util.Arrays.toString(rows(screen)));
        // The amount and the missing countdown come from order 102 as the server holds it; a bill
        // order paid online gets no timer.
        assertEquals("¥16.00", text(screen, R.id.pay_needmoney));
        assertEquals(View.GONE, screen.findViewById(R.id.waitPayFinishTime).getVisibility());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.goBargainBtn).getVisibility());
        click(screen, R.id.goBargainBtn);
        Intent bargain = started(screen);
        assertEquals(OrderBargainActivity.class.getName(), bargain.getComponent().getClassName());
        // The bargain screen receives the order itself, keyed userOrderInfo, and orderDetailShow
        // set to false.
        assertEquals("SO20261210102", ((UserOrderInfoBean) bargain.getSerializableExtra("userOrderInfo")).getOrdercode());
        assertFalse(bargain.getBooleanExtra("orderDetailShow", true));
        // With yijia off the button stays hidden even though showBargain is true.
        config("yijia", "false");
        assertEquals(View.GONE, openPay(user, 0, true, 102).findViewById(R.id.goBargainBtn).getVisibility());
    }

    /** The amount is the orders' sum; a waitPay order counts down from its creation and is cancelled at the end. */
    @Test
    public void amountCountdownAndAutomaticCancel() {
        UserBean user = loginWithStore("13800000001", "123456");
        // Order 103 is a copy of 101 with total 5.2, so the amount is 33.00 + 5.20 = 38.20.
        JSONObject second = (JSONObject) row(101).clone();
        second.put("id", 103);
        second.put("total", 5.2);
        server.table("orders").add(second);
        createdAgo(101, 10);
        OrderPayManageActivity screen = openPay(user, 0, false, 101, 103);
        assertEquals("¥38.20", text(screen, R.id.pay_needmoney));
        idleFor(Duration.ofSeconds(1));
        // Created 10 minutes ago in a 30-minute window leaves 20:00; after one idle second it
        // reads 00:19:59.
        assertTrue(text(screen, R.id.waitPayFinishTime), text(screen, R.id.waitPayFinishTime).startsWith("00:19:5"));
        // Twenty more minutes pass the end of the countdown, so both orders are cancelled on the
        // server and the order list opens.
        idleFor(Duration.ofMinutes(20));
        waitFor(screen::isFinishing);
        assertEquals("payCancel", row(101).getString("status"));
        assertEquals("payCancel", row(103).getString("status"));
        assertEquals(OrderManageActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** Left, the screen cancels nothing; a refused or unreachable cancel closes its loading dialog. */
    @Test
    public void countdownEndsWithTheScreenAndAFailedCancelLetsGo() {
        UserBean user = loginWithStore("13800000001", "123456");
        // 29 minutes old leaves one minute, so the two idle minutes below would end the countdown
        // if the screen were still alive.
        createdAgo(101, 29);
        openPay(user, 0, false, 101);
        closeLast();   // the user left
        idleFor(Duration.ofMinutes(2));
        // About 300 ms of real time lets any request already sent reach the server before the
        // status is checked.
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("waitPay", row(101).getString("status"));

        openPay(user, 0, false, 101);
        // The server now refuses the cancel; the test expects its toast and the loading dialog
        // closed.
        row(101).put("status", "waitConfirm");   // paid elsewhere meanwhile
        idleFor(Duration.ofMinutes(2));
        waitFor(() -> "订单状态已变化，不能取消".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        closeLast();

        row(101).put("status", "waitPay");
        OrderPayManageActivity unreachable = openPay(user, 0, false, 101);
        // With the network cut, the countdown still reaches zero and the failed cancel must still
        // close its dialog.
        cutNetwork();
        idleFor(Duration.ofMinutes(2));
        assertEquals("00:00:00", text(unreachable, R.id.waitPayFinishTime));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Orders the backend no longer has are not loaded: paying or bargaining does nothing. */
    @Test
    public void unloadedOrdersCannotBePaid() {
        UserBean user = loginWithStore("13800000001", "123456");
        config("yijia", "true");
        // The bean is taken before the row is removed, so the starter hands over an order the
        // backend no longer has.
        List<UserOrderInfoBean> gone = List.of(order(101));
        server.table("orders").remove(row(101));
        // open is used here instead of openPay, which waits for an amount; this test waits for the
        // loading dialog to close instead.
        OrderPayManageActivity screen = open(a -> OrderPayManageActivity.actionStart_Pay(a, gone, user, 0, 0, true));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.confirmPay);
        assertEquals("订单获取异常", toast());
        click(screen, R.id.goBargainBtn);
        // No screen is started, so the bargain tap did nothing.
        assertNull(started(screen));
    }

    /** An expired order is cancelled at once; a transfer bill gets 24 h; a paid order only says so. */
    @Test
    public void expiredTransferAndPaidOrders() {
        UserBean user = loginWithStore("13800000001", "123456");
        // 31 minutes old is past the 30-minute window, so the screen cancels the order and
        // finishes at once.
        createdAgo(101, 31);
        OrderPayManageActivity expired = openPay(user, 0, false, 101);
        waitFor(expired::isFinishing);
        assertEquals("payCancel", row(101).getString("status"));

        row(101).put("status", "waitPay");
        row(101).put("paytype", "bill");
        createdAgo(101, 120);
        OrderPayManageActivity transfer = openPay(user, 0, false, 101);
        idleFor(Duration.ofSeconds(1));
        // A transfer bill has 24 h from creation: 24 h − 2 h = 22:00:00, and one idle second gives
        // 21:59:59.
        assertTrue(text(transfer, R.id.waitPayFinishTime).startsWith("21:59:5"));

        row(101).put("status", "waitConfirm");
        row(101).put("paytype", "account");
        row(101).put("settletype", "finish");
        // A waitConfirm order settled by account counts as paid, so the screen only shows a toast
        // and no countdown.
        OrderPayManageActivity paid = openPay(user, 0, false, 101);
        assertEquals("该订单已支付", toast());
        assertNotEquals(View.VISIBLE, paid.findViewById(R.id.waitPayFinishTime).getVisibility());
    }
}
