package com.app.qixin.qixinscreen.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.qixin.BackendTestBase;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/** Opens the pay screens through their starters, as the cart, product and order screens do. */
abstract class PayTestBase extends BackendTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    ActivityController<OrderPayManageActivity> controller;

    @After
    public void closeScreens() {
        PayChannelTest.PaidPayTask.resultStatus = null;
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /** Logs the user in and sets the store 30, as the start does. */
    UserBean loginWithStore(String username, String password) {
        login(username, password);
        app.setAdminBean(JSON.parseObject(server.find("companies", "id", 30).toJSONString(), TbAdminBean.class));
        return app.getUserInfo();
    }

    /** Runs the starter from a caller screen and opens the pay screen it asked for. */
    OrderPayManageActivity open(Consumer<Activity> starter) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        controller = Robolectric.buildActivity(OrderPayManageActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        opened.add(controller);
        waitFor(() -> controller.get().getSupportFragmentManager().getFragments().size() > 0);
        return controller.get();
    }

    /** Opens the payment choice for the orders of the ids and waits for their amount. */
    OrderPayManageActivity openPay(UserBean user, int bussinessType, boolean showBargain, int... ids) {
        List<UserOrderInfoBean> orders = new ArrayList<>();
        for (int id : ids) {
            orders.add(order(id));
        }
        return openPay(user, bussinessType, showBargain, orders);
    }

    OrderPayManageActivity openPay(UserBean user, int bussinessType, boolean showBargain, List<UserOrderInfoBean> orders) {
        OrderPayManageActivity screen = open(a -> OrderPayManageActivity.actionStart_Pay(a, orders, user, bussinessType, 0, showBargain));
        waitFor(() -> text(screen, com.dsyl.ylyt.drugshop.R.id.pay_needmoney).startsWith("¥"));
        return screen;
    }

    /** Ends the screen opened last, as Android does after it finished. */
    void closeLast() {
        opened.remove(controller);
        controller.pause().stop().destroy();
    }

    /** The order as the backend holds it. */
    UserOrderInfoBean order(int id) {
        return JSON.parseObject(server.find("orders", "id", id).toJSONString(), UserOrderInfoBean.class);
    }

    JSONObject row(int id) {
        return server.find("orders", "id", id);
    }

    /** Sets the order's creation time to the given minutes ago. */
    void createdAgo(int id, int minutes) {
        row(id).put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L)));
    }

    /** Makes the Alipay client resolvable, as when it is installed. */
    void installAlipay() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "AlipayEntry";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    /** Sets a config entry of company 30 on the backend and reloads the menu. */
    void config(String name, String value) {
        for (Object entry : server.data.getJSONObject("menus").getJSONArray("30")) {
            if (name.equals(((JSONObject) entry).getString("menuname"))) {
                ((JSONObject) entry).put("menuvalue", value);
            }
        }
        assertEquals("true", loadMenu(30));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    static void click(android.view.View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The screen started next by the activity, or null. */
    static Intent started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
