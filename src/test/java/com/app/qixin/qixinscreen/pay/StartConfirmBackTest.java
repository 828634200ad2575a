/*
 * Tests the starters of OrderPayManageActivity and the flows around them. Each starter must open
 * the fragment it asks for with the caller's arguments, including the cart copy of the items and
 * the rounded total. Submitting a confirmed order creates a row on the server and switches the
 * same screen to the payment choice. The back dialog either continues, opens the order's detail,
 * or only closes. args reads the Bundle of the fragment registered under the screen's current
 * fragment tag.
 */
package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartConfirmBackTest extends PayTestBase {

    /**
     * The id is pid − 1000, so 1001 gives id 1; name and refund number are set so the test can see
     * which starters drop them.
     */
    private static OrderItemBean item(int pid, float number, String name) {
        OrderItemBean item = new OrderItemBean();
        item.setId(pid - 1000);
        item.setPid(pid);
        item.setUid(1);
        item.setNumber(number);
        item.setCompanyid(30);
        item.setProductname(name);
        item.setRefundNumber(1);
        return item;
    }

    private static Bundle args(OrderPayManageActivity screen) {
        Fragment shown = screen.getSupportFragmentManager().findFragmentByTag(screen.getFragmentTag());
        return shown.getArguments();
    }

    /** Job 1: each starter opens its screen with what the caller hands it. */
    @Test
    public void startersOpenTheirScreens() {
        UserBean user = loginWithStore("13800000001", "123456");
        OrderPayManageActivity recharge = open(a -> OrderPayManageActivity.actionStart(a, OrderPayManageActivity.FRAGMENT_SELECTRECHARGE, user));
        assertEquals(RechargeSelectFragment.class.getName(), recharge.getFragmentTag());

        List<OrderItemBean> items = new ArrayList<>(List.of(item(1001, 2, "阿莫西林胶囊")));
        OrderPayManageActivity cart = open(a -> OrderPayManageActivity.actionStart(a, OrderPayManageActivity.FRAGMENT_CONFIRMORDER,
                items, user, 0, 33.456f, OrderPayManageActivity.BUYTYPE_SHOPCART));
        assertEquals(ConfirmOrderFragment.class.getName(), cart.getFragmentTag());
        // The cart starter copies only id, pid, uid, number and company id, so the name comes back
        // null and the refund number 0.
        OrderItemBean copy = ((List<OrderItemBean>) args(cart).getSerializable("productList")).get(0);
        assertEquals(1, copy.getId());
        assertEquals(1001, copy.getPid());
        assertEquals(1, copy.getUid());
        assertEquals(2f, copy.getNumber(), 0);
        assertEquals(30, copy.getCompanyid());
        assertNull(copy.getProductname());
        assertEquals(0f, copy.getRefundNumber(), 0);
        // 33.456 rounded to two places is 33.46, both in the arguments and on screen.
        assertEquals(33.46f, args(cart).getFloat("totalPrice"), 0);   // scalenumber 2
        // Without a name, the item row shows the product id and quantity.
        assertEquals("商品编号 1001  ×2", ((TextView) ((ViewGroup) cart.findViewById(R.id.confirmItemsLy)).getChildAt(0)).getText().toString());
        assertEquals("¥33.46", text(cart, R.id.confirmTotal));

        OrderPayManageActivity jifen = open(a -> OrderPayManageActivity.actionStartToJifen(a, items, user, 20f));
        assertEquals(OrderPayManageActivity.BUYTYPE_JIFEN, args(jifen).getInt("buyType"));
        // Unlike the cart starter, the points starter passes the items with their names.
        assertEquals("阿莫西林胶囊", ((List<OrderItemBean>) args(jifen).getSerializable("productList")).get(0).getProductname());
        OrderPayManageActivity wheel = open(a -> OrderPayManageActivity.actionStartToJifenWheel(a, items, 9, user, 0f));
        assertEquals(OrderPayManageActivity.BUYTYPE_WHEEL, args(wheel).getInt("buyType"));
        assertEquals(9, args(wheel).getInt("drawLogId"));

        createdAgo(101, 1);
        OrderPayManageActivity pay = openPay(user, 0, false, 101);
        assertEquals(OrderPaySelectFragment.class.getName(), pay.getFragmentTag());
        // Order 101's server total is 33.00.
        assertEquals("¥33.00", text(pay, R.id.pay_needmoney));
    }

    /** Jobs 2 and 6: submitting creates the order; backing out of the payment choice opens its detail. */
    @Test
    public void confirmCreatesOrderAndBackOpensItsDetail() {
        UserBean user = loginWithStore("13800000001", "123456");
        // Both names are null; the created order gets the name of product 1003 from the server, as
        // checked below.
        List<OrderItemBean> items = new ArrayList<>(List.of(item(1001, 2, null), item(1003, 1, null)));
        OrderPayManageActivity screen = open(a -> OrderPayManageActivity.actionStart(a, OrderPayManageActivity.FRAGMENT_CONFIRMORDER,
                items, user, 0, 30.2f, OrderPayManageActivity.BUYTYPE_PRODUCTDETAIL));
        click(screen, R.id.confirmSubmit);
        // The pay amount view exists only after the swap to the payment fragment, so a null check
        // comes before its text is read.
        waitFor(() -> screen.findViewById(R.id.pay_needmoney) != null && text(screen, R.id.pay_needmoney).startsWith("¥"));
        assertEquals("¥30.20", text(screen, R.id.pay_needmoney));
        // The created order is expected as row 103, after 101 and 102.
        JSONObject created = row(103);
        assertEquals("waitPay", created.getString("status"));
        assertEquals(2, created.getJSONArray("orderItems").size());
        assertEquals("复方甘草片", created.getJSONArray("orderItems").getJSONObject(1).getString("productname"));

        screen.onBackPressed();
        // After a submitted order, confirming the back dialog opens that order in
        // OrderManageActivity and finishes the screen.
        click(alert().getWindow().getDecorView(), R.id.dialog_sure);
        Intent detail = started(screen);
        assertEquals(OrderManageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(created.getString("ordercode"), ((UserOrderInfoBean) detail.getSerializableExtra("orderInfo")).getOrdercode());
        assertTrue(screen.isFinishing());
    }

    /** Job 6: opened for an order, 继续支付 stays and 确定 only closes. */
    @Test
    public void backDialogContinuesOrCloses() {
        UserBean user = loginWithStore("13800000001", "123456");
        createdAgo(101, 1);
        OrderPayManageActivity screen = openPay(user, 0, false, 101);
        // The toolbar's back and onBackPressed raise the same dialog; continuing dismisses it and
        // keeps the screen.
        clickBack(screen.findViewById(R.id.appPay_toolBar));
        assertTrue(alert().isShowing());
        click(alert().getWindow().getDecorView(), R.id.dialog_continue);
        assertFalse(alert().isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        click(alert().getWindow().getDecorView(), R.id.dialog_sure);
        assertTrue(screen.isFinishing());
        // When opened for an existing order, confirming only finishes the screen and starts
        // nothing.
        assertNull(started(screen));
    }
}
