/*
 * Covers the home fragment that MainActivity shows, through HomeTestBase helpers: start logs in
 * and waits for the home, find looks up views, started returns the next intent a tap produced, and
 * page returns the fragment pushed onto main. Data is shaped by editing the local server's tables
 * before start, or partway through a test to make a call fail and then succeed. Countdown checks
 * use tick, which lets real time pass as well as queued work, because the shown seconds change
 * only when both have moved. The startup tests build MainActivity themselves to walk through the
 * privacy question and the login before the home loads.
 */
package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.app.base.callback.CartCallBack;
import com.app.base.event.EventOfBackHome;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.admin.AdminManageActivity;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.app.qixin.qixinscreen.search.SearchTitleActivity;
import com.app.qixin.service.ShopCartService;
import com.google.android.material.appbar.AppBarLayout;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.Notice;
import com.app.qixin.qixinscreen.gonggao.GonggaoManageActivity;
import com.app.qixin.qixinscreen.homemenu.HomeMenuManageActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.dsyl.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.socialize.PlatformConfig;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends HomeTestBase {

    /**
     * Every test that calls this uses the same account, whose store is the one with id 30 in the
     * server's menus.
     */
    private void start() {
        startHome("13800000001", "123456");
    }

    /** Taps the banner's slide at a real index (the loop puts a copy of the last slide first). */
    private void tapBanner(int index) {
        Banner<?, ?> banner = find(R.id.home_lunbobanner);
        BannerAdapter adapter = banner.getAdapter();
        // A fresh holder is created in the ViewPager2's inner RecyclerView and bound directly, so
        // any slide can be tapped whether or not it is on screen; for example, tapBanner(0) binds
        // adapter position 1.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) banner.getViewPager2().getChildAt(0), 0);
        adapter.bindViewHolder(holder, index + 1);
        holder.itemView.performClick();
    }

    /** One second on the clock the countdowns read, and their next tick. */
    private static void tick() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
        idle(1000);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerShowsSlidesAndRoutesTaps() {
        start();
        Banner<?, ?> banner = find(R.id.home_lunbobanner);
        // The banner adapter is set only after the banner data has arrived.
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(4, banner.getAdapter().getRealCount());   // popup entries are no slides

        tapBanner(0);
        // Slide 0 links to a product, so the product screen opens with the product's name as its
        // title.
        Intent product = started();
        assertEquals(ProductManageActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("板蓝根颗粒", product.getStringExtra("title"));
        // Slide 2 links to a store and passes its id as storeId.
        tapBanner(2);
        assertEquals(30, started().getIntExtra("storeId", 0));
        tapBanner(3);
        // Slide 3 has no target, so a plain page only shows its image.
        assertTrue(page(PlainPageFragment.class).getArguments().getString("imageUrl").endsWith("lunbotu/banner4.png"));
        // The plain page is popped so that page() returns the fragment pushed by the next tap
        // rather than this one.
        main.onBackPressed();
        // Slide 1 is activity 11, so tapping it pushes ActionFragment with that id and the type
        // "tejia".
        tapBanner(1);
        ActionFragment action = page(ActionFragment.class);
        assertEquals(11, action.getArguments().getInt("activityId"));
        assertEquals("tejia", action.getArguments().getString("type"));
        // The event must clear the whole back stack and bring the home back into view.
        EventBus.getDefault().post(new EventOfBackHome());   // e.g. from the payment result
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(home.isVisible());
    }

    @Test
    public void noticesShowTwoRowsAndOpenListAndDetail() {
        // Cloning notice 1 keeps every other field, so only the title and the later createdate
        // tell the new row apart.
        JSONObject newest = (JSONObject) server.find("notices", "id", 1).clone();
        newest.put("noticetitle", "年终盘点通知");
        newest.put("createdate", "2026-12-10 08:00:00");
        server.table("notices").add(newest);   // three notices for this user
        start();
        RecyclerView rows = find(R.id.home_gonggaoRv);
        // Three notices are served, but the home block shows only two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The added notice, being the newest, comes first.
        assertEquals("年终盘点通知", text(rows.getChildAt(0), R.id.gonggaoTitleTv));
        assertEquals("新品上架：板蓝根颗粒现货供应。", text(rows.getChildAt(1), R.id.gonggaoContent));   // one part only

        // The block's title opens the notice list, and a row opens the detail for that row's
        // notice.
        find(R.id.home_gonggaoTitleLy).performClick();
        assertEquals(GonggaoManageActivity.FRAGMENT_GONGGAOLIST, started().getIntExtra("fragmentId", -1));
        rows.getChildAt(0).performClick();
        Intent detail = started();
        assertEquals(GonggaoManageActivity.FRAGMENT_GONGGAODETAIL, detail.getIntExtra("fragmentId", -1));
        assertEquals("年终盘点通知", ((Notice) detail.getBundleExtra("bundle").getSerializable("notice")).getNoticetitle());
    }

    @Test
    public void categoryPagesOpenTheChosenCategory() {
        start();
        assertEquals(View.VISIBLE, find(R.id.homeCategoryLy).getVisibility());
        ViewPager pager = find(R.id.categoryViewPager);
        assertEquals(2, pager.getAdapter().getCount());   // 12 categories, 10 a page
        LinearLayout dots = find(R.id.pointsLy);
        // There is one dot per category page.
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        // Moving to page 1 gives its dot the focused drawable.
        assertEquals(R.drawable.point_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        GridView second = null;
        // Pager children need not be in page order, so the second page is found as the grid
        // holding 2 categories (12 - 10).
        for (int i = 0; i < pager.getChildCount(); i++) {
            second = ((GridView) pager.getChildAt(i)).getAdapter().getCount() == 2 ? (GridView) pager.getChildAt(i) : second;
        }
        // Item 1 of the second page is category 11 (10 + 1), which the opened page receives as
        // "position" and shows as its title.
        second.getAdapter().getView(1, null, second).performClick();
        PlainPageFragment category = page(PlainPageFragment.class);
        assertEquals(11, category.getArguments().getInt("position"));
        assertEquals("中药饮片", ((EnjoyshopToolBar) category.getView().findViewById(R.id.plainToolbar)).getTitle().toString());

        // The new store menu entry hides the product categories once loadMenu has fetched store
        // 30's menus again and updateCategoty has applied them.
        server.data.getJSONObject("menus").getJSONArray("30").add(JSONObject.parseObject("{\"menuname\":\"hideproductcategory\",\"menuvalue\":\"true\"}"));
        loadMenu(30);
        home.updateCategoty();
        assertEquals(View.GONE, find(R.id.homeCategoryLy).getVisibility());
    }

    @Test
    public void homeMenuIconsByNameAndTypesByName() {
        start();
        assertEquals(View.VISIBLE, find(R.id.homeCategoryLy2).getVisibility());
        // The second pager's first page holds the 8 menu entries.
        GridView menu = (GridView) ((ViewPager) find(R.id.categoryViewPager2)).getChildAt(0);
        assertEquals(8, menu.getAdapter().getCount());
        // The sixth entry's icon is a local drawable picked by the entry's name, not a downloaded
        // image.
        assertEquals(R.drawable.zhuanpanicon, ((CategoryHome) menu.getAdapter().getItem(5)).getLocalResourceId());
        // 常购商品 特惠商品 热卖商品 积分换购 邀请有奖 积分抽奖 领券中心 捡漏专区: the first matching name wins
        int[] types = {1, 12, 12, 10, 4, 21, 22, 12};
        // Each menu entry must start HomeMenuManageActivity with the type at its index in types
        // and its own name as the title.
        for (int i = 0; i < types.length; i++) {
            menu.getAdapter().getView(i, null, menu).performClick();
            Intent intent = started();
            assertEquals(HomeMenuManageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("menuType", 0));
            assertEquals(((CategoryHome) menu.getAdapter().getItem(i)).getName(), intent.getStringExtra("title"));
        }
    }

    @Test
    public void flashSaleGridCountsDown() {
        start();
        assertEquals(View.VISIBLE, find(R.id.singleActivityRl).getVisibility());
        RecyclerView grid = find(R.id.singleProductRv);
        // The flash sale grid has three columns and holds the sale's two products.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, find(R.id.msMoreLy).getVisibility());   // a page under 18
        assertEquals(View.VISIBLE, find(R.id.timeLy).getVisibility());
        TextView secondsTv = find(R.id.detail_discountSecondNumber);
        // The seconds digit must change after one real second, proving the countdown runs.
        String seconds = secondsTv.getText().toString();
        tick();
        assertNotEquals(seconds, secondsTv.getText().toString());

        main.addToFragment(HomeNomalXRecycleviewQixin.class, null);   // the home shown anew ends the old one's countdown
        waitForHome();
        // secondsTv still points at the old home's view, so an unchanged value after a tick shows
        // that its timer was stopped.
        seconds = secondsTv.getText().toString();
        tick();
        assertEquals(seconds, secondsTv.getText().toString());
    }

    @Test
    public void flashSaleMoreRowPagesAndRollsBackAFailedPage() {
        addProducts(11, 20);   // 22 in the sale: pages of 18 and 4
        start();
        RecyclerView grid = find(R.id.singleProductRv);
        // The first page holds 18 products, so the more row is shown.
        waitFor(() -> grid.getAdapter().getItemCount() == 18);
        assertEquals(View.VISIBLE, find(R.id.msMoreLy).getVisibility());
        JSONObject sale = server.find("activities", "id", 11);
        // While maindiscount is 0, the request for page 2 is refused.
        sale.put("maindiscount", 0);   // the sale is refused for a while
        find(R.id.msMoreLy).performClick();
        // settle lets the refused request finish before the sale is allowed again.
        settle();
        sale.put("maindiscount", 1);
        // Page 2 is asked for again rather than page 3, because the failed page was not counted;
        // the grid then reaches 18 + 4 = 22.
        find(R.id.msMoreLy).performClick();   // page 2 again
        waitFor(() -> grid.getAdapter().getItemCount() == 22);
        // A page of fewer than 18 products hides the more row.
        assertEquals(View.GONE, find(R.id.msMoreLy).getVisibility());
    }

    @Test
    public void imageActivityCountsDownAndOpensItsPage() {
        start();
        // The image activity appears only after its own data arrives, later than the first product
        // page.
        waitFor(() -> find(R.id.hotImageActivityLy).getVisibility() == View.VISIBLE);
        assertEquals("距活动结束", ((TextView) find(R.id.imageActivityContent)).getText().toString());
        String seconds = ((TextView) find(R.id.hotDiscountSecondNumber)).getText().toString();
        tick();
        assertNotEquals(seconds, ((TextView) find(R.id.hotDiscountSecondNumber)).getText().toString());
        find(R.id.hotImageActivityLy).performClick();
        ActionFragment action = page(ActionFragment.class);
        assertEquals(14, action.getArguments().getInt("activityId"));
        // Opened from the image activity, the action page gets an empty type, not a named one.
        assertEquals("", action.getArguments().getString("type"));
    }

    @Test
    public void productsPageByFourUntilNoMoreAndRefresh() {
        start();
        RecyclerView list = products();
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1 + 4, list.getAdapter().getItemCount());   // the home header, then the products
        // Tile 0 shows the product name with its generic name in brackets, followed by the
        // specification.
        assertTrue(texts(tile(0)).contains("阿莫西林胶囊(阿莫西林) 0.25g*24粒"));
        // Products load four per page: the second page adds the remaining 2 of 6, and the third
        // adds none.
        loadMore();
        assertEquals(1 + 6, list.getAdapter().getItemCount());
        loadMore();
        assertEquals(1 + 6, list.getAdapter().getItemCount());
        SmartRefreshLayout contentSmart = find(R.id.contentSmart);
        // autoLoadMore returns false because the list has been marked as having no more data.
        assertFalse(contentSmart.autoLoadMore());   // no more data

        // The rename on the server shows only after a pull-to-refresh reloads page 1, which also
        // brings back paging.
        server.find("products", "id", 1001).put("name", "阿莫西林胶囊新包装");
        assertTrue(((SmartRefreshLayout) find(R.id.homeFragmentSmartRefresh)).autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 4);
        waitFor(() -> texts(tile(0)).contains("阿莫西林胶囊新包装(阿莫西林) 0.25g*24粒"));
        // After the refresh, loading more is possible again.
        assertTrue(contentSmart.autoLoadMore());
    }

    @Test
    public void tileButtonsStepByTheMinimumAndRemove() {
        start();
        View tile = tile(0);   // 阿莫西林胶囊: bought by 2, shown in packs of 2
        // A product that is not yet in the cart shows no minus button.
        assertEquals(View.GONE, tile.findViewById(R.id.cart_reduce).getVisibility());
        tile.findViewById(R.id.cart_add).performClick();
        waitFor(() -> "1".equals(text(tile(0), R.id.cartnumberEt)));
        // The tile counts packs while the server stores units: 1 pack is 2 units here, and 2 packs
        // are 4.
        assertEquals(2, server.find("carts", "pid", 1001).getIntValue("number"));
        tile(0).findViewById(R.id.cart_add).performClick();
        waitFor(() -> "2".equals(text(tile(0), R.id.cartnumberEt)));
        assertEquals(4, server.find("carts", "pid", 1001).getIntValue("number"));

        tile(0).findViewById(R.id.cart_reduce).performClick();
        waitFor(() -> "1".equals(text(tile(0), R.id.cartnumberEt)));   // the app has the answer too
        assertEquals(2, server.find("carts", "pid", 1001).getIntValue("number"));
        tile(0).findViewById(R.id.cart_reduce).performClick();   // at the minimum: removed
        // Once the cart row is gone, the tile hides its count field again.
        waitFor(() -> tile(0).findViewById(R.id.cartnumberEt).getVisibility() == View.GONE);
        assertEquals(null, server.find("carts", "pid", 1001));
    }

    @Test
    public void popupAfterFirstPageAvoidsTheLastShown() {
        server.find("notices", "id", 2).put("popuppath", "notice1.png");   // the newest notice has a picture
        server.table("banners").removeIf(banner -> ((JSONObject) banner).getString("imgtype").startsWith("popup"));
        // homePopup holds the key of the last popup shown: an activity id, or "0" for a notice.
        SharedPreferencesData.getInstance(app).saveData("homePopup", "11");   // the activity's popup was last
        start();
        AdvertisementFragment popup = (AdvertisementFragment) main.getSupportFragmentManager().findFragmentByTag("fdw");
        waitFor(() -> popup.getView() != null);
        // With activity 11 shown last, the notice's picture is chosen so that the same popup is
        // not repeated.
        assertEquals("0", SharedPreferencesData.getInstance(app).getData("homePopup"));   // the notice's
        waitFor(() -> ((ImageView) popup.getView()).getDrawable() != null);   // the picture is loaded
        popup.getView().performClick();   // a notice popup only closes
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fdw") == null);
        // Closing starts no screen and pushes no page.
        assertEquals(null, started());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void showActionFragmentPagesTheActivityProducts() {
        addProducts(12, 30);   // 33 in the activity: pages of 25 and 8
        start();
        // The activity with id 12 is opened with the type "tejia".
        main.showActionFragment(8, 12, "tejia");
        ActionFragment action = page(ActionFragment.class);
        RecyclerView discounts = action.getView().findViewById(R.id.actionRv);
        // The action page shows one discount row, and its child view must exist before the row is
        // read.
        waitFor(() -> discounts.getAdapter().getItemCount() == 1 && discounts.getChildCount() == 1);
        View row = discounts.getChildAt(0);
        assertEquals("特价专区", text(row, R.id.discountTitleDes));
        // The first page holds 25 products, so the more row is shown.
        assertEquals(25, ((RecyclerView) row.findViewById(R.id.productRv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tejiaMoreLy).getVisibility());
        row.findViewById(R.id.tejiaMoreLy).performClick();
        // The second page adds 8, giving 25 + 8 = 33, after which the more row hides.
        waitFor(() -> ((RecyclerView) discounts.getChildAt(0).findViewById(R.id.productRv)).getAdapter().getItemCount() == 33);
        assertEquals(View.GONE, discounts.getChildAt(0).findViewById(R.id.tejiaMoreLy).getVisibility());
    }
    @Test
    public void startLogsInThenLoadsStoreCategoriesAndNotices() {
        // MainActivity is built here instead of through start so that the whole startup, including
        // the login, can be driven step by step.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // Declining the privacy question still lets the start go on to the login screen.
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);
        Intent[] login = new Intent[1];
        // The one-slot array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (login[0] = started()) != null);
        MainLoginActivity screen = Robolectric.buildActivity(MainLoginActivity.class, login[0]).setup().get();
        EditText account = screen.findViewById(R.id.loginAccount);
        EditText password = screen.findViewById(R.id.loginPassword);
        // The checks run in this order: an empty account, then an empty password, then the
        // server's answer to a wrong password, which leaves the screen open.
        screen.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("13800000001");
        screen.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("000000");
        screen.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        password.setText("123456");
        screen.findViewById(R.id.loginBtn).performClick();
        waitFor(screen::isFinishing);

        // Pausing and resuming stands in for coming back from the login screen, which starts the
        // home loading.
        controller.pause().resume();   // back from the login screen
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(HomeNomalXRecycleviewQixin.class.getName()) != null);
        assertEquals("启鑫医药总店", app.getAdminBean().getFullname());
        assertEquals(12, main.getProductCategotyList().size());
        // The logged-in store has no shop categories, while 12 product categories are loaded.
        assertEquals(0, main.getCategoryShopList().size());
        HomeNomalXRecycleviewQixin shown = (HomeNomalXRecycleviewQixin) main.getSupportFragmentManager()
                .findFragmentByTag(HomeNomalXRecycleviewQixin.class.getName());
        // The home fragment receives the notices as a serialized list argument.
        assertEquals(2, ((List<?>) shown.getArguments().getSerializable("notice")).size());
    }

    @Test
    public void privacyAnswerDecidesPushAndIsAskedUntilAgreed() {
        // The static is cleared so that a non-null value later shows it was set again after the
        // user agreed.
        PlatformConfig.wxFileProvider = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The question cannot be dismissed, only answered.
        assertFalse(shadowOf(question).isCancelable());
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);   // the start goes on without push
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = started()) != null);
        assertEquals(MainLoginActivity.class.getName(), login[0].getComponent().getClassName());
        // Declining stores an empty value and no device token, so the question is asked again at
        // the next start.
        assertEquals("", SharedPreferencesData.getInstance(app).getData("privacyAgreement"));
        assertNull(app.getAppDeviceToken());

        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertNotSame(question, ShadowAlertDialog.getLatestAlertDialog());   // asked again
        answerPrivacy(AlertDialog.BUTTON_POSITIVE);
        assertEquals("true", SharedPreferencesData.getInstance(app).getData("privacyAgreement"));
        waitFor(() -> (login[0] = started()) != null);
        // Push registration and the sharing setup run only after the user agrees, and they finish
        // asynchronously.
        waitFor(() -> app.getAppDeviceToken() != null && PlatformConfig.wxFileProvider != null);
        assertEquals(32, app.getAppDeviceToken().length());
        assertEquals("wx-local-appid", PlatformConfig.weixinAppId);
        assertEquals("com.dsyl.ylyt.drugshop.fileprovider", PlatformConfig.wxFileProvider);
        MainLoginActivity screen = Robolectric.buildActivity(MainLoginActivity.class, login[0]).setup().get();
        ((EditText) screen.findViewById(R.id.loginAccount)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.loginPassword)).setText("123456");
        screen.findViewById(R.id.loginBtn).performClick();
        waitFor(screen::isFinishing);
        // The login sends the device token, which the server stores on user 1.
        assertEquals(app.getAppDeviceToken(), server.find("users", "id", 1).getString("devicetoken"));

        AlertDialog agreed = ShadowAlertDialog.getLatestAlertDialog();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The latest dialog is still the earlier one, so this third start showed no new question.
        assertSame(agreed, ShadowAlertDialog.getLatestAlertDialog());   // not asked once agreed
        waitForHome();
    }

    @Test
    public void guestGetsLoginToastsAndTheRegistrationPopup() {
        SharedPreferencesData.getInstance(app).saveData("homePopup", "11");
        startHomeAs(3);   // 游客, audit type -5
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(R.id.homeCategoryLy2).getVisibility());
        ShadowToast.reset();
        // For a guest, a banner tap, like the service button below, only shows the login toast,
        // and no screen starts.
        tapBanner(0);
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        find(R.id.home_serviceLy).performClick();
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        // A guest's tiles show the price-hidden view.
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.priceGone).getVisibility());
        assertEquals(null, started());

        AdvertisementFragment popup = (AdvertisementFragment) main.getSupportFragmentManager().findFragmentByTag("fdw");
        waitFor(() -> popup.getView() != null);
        // Even though "11" was stored, a guest gets the registration popup.
        assertEquals("7", SharedPreferencesData.getInstance(app).getData("homePopup"));   // 新人注册礼
        popup.getView().performClick();
        // The registration popup opens the login screen.
        assertEquals(MainLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void popupsRouteByType() throws Exception {
        server.table("banners").removeIf(banner -> ((JSONObject) banner).getString("imgtype").startsWith("popup"));
        start();   // the activity's picture only
        AdvertisementFragment popup = (AdvertisementFragment) main.getSupportFragmentManager().findFragmentByTag("fdw");
        waitFor(() -> popup.getView() != null);
        // Activity 11's popup opens the action page with the type "mainDiscount", not the "tejia"
        // its banner slide uses.
        popup.getView().performClick();
        ActionFragment action = page(ActionFragment.class);
        assertEquals(11, action.getArguments().getInt("activityId"));
        assertEquals("mainDiscount", action.getArguments().getString("type"));

        // The server data is restored before the second scenario edits it.
        server.reset();
        server.find("activities", "id", 11).remove("activitypic");
        // With the activity picture removed and only the product popup banner left, that popup is
        // the one shown.
        server.table("banners").removeIf(banner -> !"popuppro".equals(((JSONObject) banner).getString("imgtype")));
        start();   // the product popup only
        AdvertisementFragment productPopup = (AdvertisementFragment) main.getSupportFragmentManager().findFragmentByTag("fdw");
        waitFor(() -> productPopup.getView() != null);
        productPopup.getView().performClick();
        // The product popup opens the product screen with that product's name as its title.
        assertEquals("布洛芬缓释胶囊", started().getStringExtra("title"));
    }

    @Test
    public void headerButtonsOpenTheirScreensAndCartChangesReachTiles() {
        start();
        find(R.id.homeSearchLy).performClick();
        Intent search = started();
        assertEquals(SearchTitleActivity.class.getName(), search.getComponent().getClassName());
        // Search opens in product mode.
        assertEquals("search_product", search.getStringExtra("searchType"));
        find(R.id.adminInfoLy).performClick();
        assertEquals(AdminManageActivity.class.getName(), started().getComponent().getClassName());
        find(R.id.home_serviceLy).performClick();
        Intent customer = started();
        assertEquals(CustomerActivity.class.getName(), customer.getComponent().getClassName());
        // The customer screen gets the store's full name as its title.
        assertEquals("启鑫医药总店", customer.getStringExtra("title"));

        // another screen changes the cart: the tile follows
        ProductInfoBean product = new ProductInfoBean();
        product.setId(1002);
        // A cart change made outside the home must reach tile 1 (product 1002); the callbacks are
        // empty because only the tile is checked.
        ShopCartService.getInstance().addProductCart(app.getUserInfo(), product, 5, 0, 0, true, new CartCallBack() {
            public void success(AddCartData data) {
            }

            public void failed(String msg, String path) {
            }

            public void error(String msg) {
            }
        });
        waitFor(() -> "5".equals(text(tile(1), R.id.cartnumberEt)));
    }

    @Test
    public void collapsingMovesTheSearchBoxAndLongScrollsShowBackToTop() {
        addProducts(11, 20);
        start();
        ((AppBarLayout) find(R.id.homeAppbar)).setExpanded(false, false);
        // The short idle lets the collapse listener resize the search box.
        idle(100);
        ViewGroup.MarginLayoutParams search = (ViewGroup.MarginLayoutParams) find(R.id.search_ll_search).getLayoutParams();
        assertEquals(720 - 200, search.width);   // the screen less 100 dp
        assertEquals(112, search.leftMargin);   // 56 dp

        for (int i = 0; i < 4; i++) {
            loadMore();   // 20 products
        }
        View top = find(R.id.topIconBtn);
        assertEquals(View.GONE, top.getVisibility());
        // Scrolling goes 500 px at a time, at most 30 times; the button may only appear once the
        // offset has reached 5500 px.
        for (int i = 0; i < 30 && top.getVisibility() == View.GONE; i++) {
            products().scrollBy(0, 500);
            assertTrue(top.getVisibility() == View.GONE || products().computeVerticalScrollOffset() >= 5500);
        }
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // A tap on the button scrolls the list back to the top, and the button hides again.
        waitFor(() -> products().computeVerticalScrollOffset() == 0);
        assertEquals(View.GONE, top.getVisibility());
    }

    /** The home also loads with nobody logged in, with no notices, and with no store. */
    @Test
    public void homeLoadsWithoutUserNoticesOrStore() {
        start();
        UserBean user = app.getUserInfo();
        // With no user and an empty notice list, the home must still load, hiding the mode switch
        // and the notice block.
        app.setUserInfo(null);
        SharedPreferencesData.getInstance(app).saveData("homePopup", "11");
        Bundle noNotices = new Bundle();
        noNotices.putSerializable("notice", new ArrayList<Notice>());
        main.addToFragment(HomeNomalXRecycleviewQixin.class, noNotices);
        // idle(0) runs the queued fragment transaction before the home is waited for.
        idle(0);
        waitForHome();
        assertEquals(View.GONE, find(R.id.modelChangeLy).getVisibility());
        assertEquals(View.GONE, find(R.id.home_nomalgonggaoLy).getVisibility());
        waitFor(() -> "7".equals(SharedPreferencesData.getInstance(app).getData("homePopup")));   // the registration popup

        app.setUserInfo(user);
        // With no admin data, the admin info row is hidden.
        app.setAdminBean(null);
        main.addToFragment(HomeNomalXRecycleviewQixin.class, null);
        idle(0);
        waitForHome();
        assertEquals(View.GONE, find(R.id.adminInfoLy).getVisibility());
    }
}
