/*
 * Tests the simple home that replaces the product home when an EventOfChangeScreen with modelType
 * 1 is posted or the home's mode button is clicked. Each test edits server rows first, so the
 * backend answers with the wanted dates, names, states and stocks. It then starts a logged-in or
 * guest home through HomeTestBase and switches to the simple home. Views are read from the
 * simpleHomeRv list: adapter position 0 holds a horizontal RecyclerView of activity cards, and
 * each later position holds one product row. Finally the test checks the toasts, the started
 * screens and the server's carts table.
 */
package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.event.EventOfChangeScreen;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.dsyl.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The simple home: the home's mode button, the activity cards and the product rows. */
public class SimpleHomeTest extends HomeTestBase {

    /**
     * Set by openSimpleHome or by page(SimpleHomeFragment.class); list(), cards() and row() all
     * read its view, so one of these must run first.
     */
    private SimpleHomeFragment simple;

    /**
     * Toasts are reset so that later toast assertions see only this screen's toasts. Posting the
     * event, rather than clicking the mode button, also works for the guest, whose button is
     * hidden. The wait needs more than one list item (the card row plus at least one product) and
     * at least one card.
     */
    private void openSimpleHome() {
        ShadowToast.reset();
        EventOfChangeScreen event = new EventOfChangeScreen();
        event.modelType = 1;
        EventBus.getDefault().post(event);
        simple = page(SimpleHomeFragment.class);
        waitFor(() -> list().getAdapter().getItemCount() > 1 && cards().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        return simple.getView().findViewById(R.id.simpleHomeRv);
    }

    /**
     * Position 0 is scrolled back into view first, because after the list scrolls down its holder
     * can be recycled and findViewHolderForAdapterPosition would return null. That holder's
     * itemView is itself the cards RecyclerView.
     */
    private RecyclerView cards() {
        list().scrollToPosition(0);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        return (RecyclerView) list().findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * getChildAt counts laid-out children rather than adapter positions, so this works only for
     * cards currently attached to the horizontal list.
     */
    private View card(int index) {
        return cards().getChildAt(index);
    }

    /**
     * Adapter positions are offset by one because position 0 is the card row, so row(0) is the
     * first product at position 1.
     */
    private View row(int index) {
        list().scrollToPosition(index + 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(index + 1) != null);
        return list().findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /**
     * Throws a ClassCastException if the id is not a TextView and a NullPointerException if it is
     * absent from the view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the application's most recent popup, or null when none has been shown; the guest
     * test relies on that null.
     */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void modeButtonShowsSimpleHomeAndRoutesTaps() {
        addProducts(12, 6);   // 12 activity products: a page of 10, then 2
        startHome("13800000001", "123456");
        View button = find(R.id.modelChangeLy);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        simple = page(SimpleHomeFragment.class);
        assertFalse(home.isVisible());
        // 11 items are the card row plus the first page of 10 products; the three cards are the
        // three activities.
        waitFor(() -> list().getAdapter().getItemCount() == 11 && cards().getAdapter().getItemCount() == 3);
        assertEquals("限时秒杀", text(card(0), R.id.homeActivityThemeName));

        // Scrolling to the last row pulls up the next page, so 11 items plus the 2 remaining
        // products gives 13.
        list().smoothScrollToPosition(10);
        waitFor(() -> list().getAdapter().getItemCount() == 13);   // the second page at the end

        // row(1) is adapter position 2, the second product. started() reads the intent that
        // MainActivity started for it.
        row(1).performClick();
        Intent product = started();
        assertEquals(ProductManageActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("板蓝根颗粒", product.getStringExtra("title"));
        ((RecyclerView) card(1).findViewById(R.id.activityProductShowRv)).getChildAt(1).performClick();
        ActionFragment action = page(ActionFragment.class);
        assertEquals(12, action.getArguments().getInt("activityId"));
        assertFalse(simple.isVisible());

        // Back first pops the activity page back to the simple home. The toolbar's back button
        // then removes the simple home and shows the product home again.
        main.onBackPressed();
        waitFor(() -> simple.isVisible() && !action.isAdded());
        clickBack((EnjoyshopToolBar) simple.getView().findViewById(R.id.simpleHomeToolbar));
        waitFor(() -> home.isVisible() && !simple.isAdded());
    }

    @Test
    public void activityCardsShowRangeOrCountdownTextsAndSamples() {
        // The end date is two hours from now, in the pattern the server's activity rows hold,
        // which puts activities 12 and 13 into their last day.
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7200000));
        server.find("activities", "id", 12).put("enddate", soon);
        server.find("activities", "id", 12).put("activityname", "特价专区六字");
        server.find("activities", "id", 13).put("enddate", soon);
        startHome("13800000001", "123456");
        openSimpleHome();

        View first = card(0);   // a discount, months away: the range
        assertEquals("(1月1日-12月31日)", text(first, R.id.activityTimeTv));
        assertEquals(View.GONE, first.findViewById(R.id.timeDownLy).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.nomalIcon).getVisibility());
        // Text sizes are in pixels; this test expects 24 for the first card's name but 20 for the
        // six-character name set on activity 12.
        assertEquals(24f, ((TextView) first.findViewById(R.id.homeActivityThemeName)).getTextSize(), 0.1f);
        assertEquals("限时特价", ((TextView) ((TextSwitcher) first.findViewById(R.id.ActionTextSwitchView)).getCurrentView()).getText().toString());
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.activityProductShowRv)).getAdapter().getItemCount());

        View second = card(1);   // a discount in its last day: the countdown and the moving icon
        assertEquals(20f, ((TextView) second.findViewById(R.id.homeActivityThemeName)).getTextSize(), 0.1f);
        assertEquals(View.GONE, second.findViewById(R.id.activityTimeTv).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.timeDownLy).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.timeIcon).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.nomalIcon).getVisibility());
        String clock = text(second, R.id.timeDownTv);
        // With 7,200,000 ms left, dropping milliseconds in the format can leave 01:59:59 or
        // 02:00:00 by the time of rendering, hence hours 01 or 02.
        assertTrue(clock, clock.matches("0[12]:[0-5]\\d:[0-5]\\d"));
        // Advancing the main looper by two seconds lets the countdown tick. card(1) is fetched
        // again because the holder may have been rebound.
        idle(2000);
        assertNotEquals(clock, text(card(1), R.id.timeDownTv));
        assertEquals(2, ((RecyclerView) second.findViewById(R.id.activityProductShowRv)).getAdapter().getItemCount());   // 3 products, 2 shown

        View third = card(2);   // a full reduction in its last day: the countdown, the plain icon
        assertEquals(View.VISIBLE, third.findViewById(R.id.timeDownLy).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.nomalIcon).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.timeIcon).getVisibility());
        assertEquals("满100减10", ((TextView) ((TextSwitcher) third.findViewById(R.id.ActionTextSwitchView)).getCurrentView()).getText().toString());
        assertEquals(1, ((RecyclerView) third.findViewById(R.id.activityProductShowRv)).getAdapter().getItemCount());
    }

    @Test
    public void productRowsShowPricesAndAddThroughThePopup() {
        startHome("13800000001", "123456");
        openSimpleHome();
        View first = row(0);
        assertEquals("阿莫西林胶囊", text(first, R.id.pList_name));
        assertEquals("河北石家庄", text(first, R.id.pList_area));
        assertEquals("中包装：2盒", text(first, R.id.pList_package));
        assertEquals("阿莫西林 0.25g*24粒", text(first, R.id.pList_norm));
        assertEquals("¥20.00", text(first, R.id.pList_price));   // a pack of 2 at 12.50, 8折
        assertEquals("¥14.00", text(first, R.id.pList_costPrice));   // the cost price below the pack's price: up
        // getCreatedFromResId identifies which drawable resource the price icon was loaded from.
        assertEquals(R.drawable.simpriceup, shadowOf(((ImageView) first.findViewById(R.id.pList_priceIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(1).findViewById(R.id.pList_priceIcon).getVisibility());   // cost price = price

        row(4).findViewById(R.id.pList_addCart).performClick();   // 维生素C片, none in the cart
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("维生素C片", text(content, R.id.popupName));
        // The popup starts at 1, so two adds and one reduce leave 2, which confirm sends to the
        // cart.
        assertEquals("1", text(content, R.id.popupNumber));
        content.findViewById(R.id.popupAdd).performClick();
        content.findViewById(R.id.popupAdd).performClick();
        content.findViewById(R.id.popupReduce).performClick();
        assertEquals("2", text(content, R.id.popupNumber));
        content.findViewById(R.id.popupConfirm).performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The cart row the backend stored for product 1005 holds the popup's number.
        assertEquals(2, server.find("carts", "pid", 1005).getFloatValue("number"), 0);
        row(4).performClick();   // the row's product now has the cart's number
        assertEquals(2, ((ProductInfoBean) started().getSerializableExtra("product")).getCartNumber(), 0);
    }

    @Test
    public void cartIconRefusesOffShelfNoStockAndGuests() {
        // State 0 on product 1003 takes it off the shelf, and stock 0 on product 1004 leaves none;
        // these are rows 2 and 3.
        server.find("products", "id", 1003).put("state", 0);
        server.find("products", "id", 1004).put("stock", 0);
        startHomeAs(3);   // 游客 (audit type -5): the mode button is hidden, the event still comes
        openSimpleHome();
        row(2).findViewById(R.id.pList_addCart).performClick();
        assertEquals("商品已下架，去看看其他商品吧！", ShadowToast.getTextOfLatestToast());
        row(3).findViewById(R.id.pList_addCart).performClick();
        assertEquals("库存不足，去看看其他商品吧！", ShadowToast.getTextOfLatestToast());
        // Neither refusal opens a popup, so the latest popup is still null.
        assertNull(popup());

        row(4).findViewById(R.id.pList_addCart).performClick();
        // For the guest, confirming only shows the login toast and keeps the popup open. settle()
        // then gives any pending backend call time to run before the test checks that no cart row
        // was written.
        popup().getContentView().findViewById(R.id.popupConfirm).performClick();
        assertEquals("您还未登录，请先去登录", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        settle();
        assertNull(server.find("carts", "pid", 1005));
    }
}
