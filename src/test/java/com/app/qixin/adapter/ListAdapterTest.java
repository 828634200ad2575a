/*
 * Robolectric tests that put several list adapters into a bare RecyclerView, bind their rows
 * against the backend stub, and check the bound views, the click results and the listener
 * callbacks. Each test calls start() first, because host() needs the activity it creates as its
 * context. host() builds and lays out the list by hand through layout(), so getChildAt(i) gives
 * the rows top to bottom in adapter order. Fixture rows come from server.find. waitFor polls until
 * an asynchronous answer has reached the beans or the views.
 */
package com.app.qixin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.qixin.BackendTestBase;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapters no screen of this app hosts yet (or hosts only in part), each in a RecyclerView. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListAdapterTest extends BackendTestBase {

    /**
     * Set by start(); null until then, so host() and any intent checks must run after start().
     */
    private Activity activity;

    /**
     * Logs in before building the activity. setup() runs the create-start-resume sequence, and
     * visible() attaches the window so that clicks on the hosted views go through.
     */
    private void start() {
        login("13800000001", "123456");
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    /**
     * The list is never added to the activity's layout. It is measured and laid out only by
     * layout(), so callers must call layout() again after each notifyDataSetChanged.
     */
    private RecyclerView host(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layout(list);
        return list;
    }

    /** Lays out every row (twice: inner lists grow while the rows bind). */
    private static void layout(RecyclerView list) {
        // The first pass binds the rows, and their inner RecyclerViews get adapters but are
        // measured while still empty. The second pass measures again with their content. Idling
        // the main looper first runs any work the binds posted.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.requestLayout();
            // 720 px is 360dp at xhdpi (density 2, from the @Config qualifiers). The 20000 px
            // height lays out every row at once, so no row is off screen or recycled.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 20000);
        }
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if it is missing.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Each call returns a new bean, so two calls for the same id give unrelated objects. Tests
     * that need to see updates keep the instance they handed to the adapter.
     */
    private ProductInfoBean product(int id) {
        return server.find("products", "id", id).toJavaObject(ProductInfoBean.class);
    }

    @Test
    public void activitySectionsFeedTheOneProductGrid() {
        start();
        ActivityData first = new ActivityData();
        first.setActivityname("限时秒杀");
        // Two products here and three in the second section, which gives the 5 tiles expected
        // below.
        first.setProductallList(new ArrayList<>(Arrays.asList(product(1001), product(1005))));
        ActivityData second = new ActivityData();
        second.setActivityname("特价专区");
        second.setProductallList(new ArrayList<>(Arrays.asList(product(1002), product(1004), product(1006))));
        ItemHomeActivityAll adapter = new ItemHomeActivityAll(activity, Arrays.asList(first, second));
        adapter.setActivity(activity);
        RecyclerView list = host(adapter);
        // Each row still binds its own title, although only the first row fills a grid.
        assertEquals("特价专区", text(list.getChildAt(1), R.id.activityTitle));
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.activityProductRv);
        assertEquals(5, grid.getAdapter().getItemCount());   // both sections' products, in the first row's grid
        assertNull(((RecyclerView) list.getChildAt(1).findViewById(R.id.activityProductRv)).getAdapter());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.gridProduct_priceLy).getVisibility());
        // Tile 4 is the second section's last product (1006), so the detail intent should carry
        // that product's name as its title.
        grid.getChildAt(4).findViewById(R.id.gridProduct_img).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductManageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("感冒灵颗粒", detail.getStringExtra("title"));
        adapter.notifyDataSetChanged();   // the rows bind again: their products are not added twice
        layout(list);
        assertEquals(5, grid.getAdapter().getItemCount());
        // The same instance sits at tile 0 of the grid, so the cart answer can be read straight
        // from this bean.
        ProductInfoBean amoxicillin = first.getProductallList().get(0);
        grid.getChildAt(0).findViewById(R.id.cart_add).performClick();   // the answer redraws the tile
        // The cart request answers asynchronously, so this polls instead of asserting at once.
        waitFor(() -> amoxicillin.getCartNumber() == 2);

        app.getUserInfo().setAudittype(0);   // not approved: no prices
        // A new adapter over the same first-section beans, so its grid binds after the audit type
        // changed.
        grid = host(new ItemHomeActivityAll(activity, Arrays.asList(first))).getChildAt(0).findViewById(R.id.activityProductRv);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.gridProduct_priceLy).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.priceGone).getVisibility());
    }

    @Test
    public void activityCardSamplesFollowTheCapsAndTextsRotate() {
        start();
        // fastjson accepts single-quoted JSON. There are three cards: only the first has discount
        // and full-reduction groups, and 'a' and 'b' have neither.
        List<ActivityData> cards = JSON.parseArray("[{'activityname':'健康节','enddate':'2030-12-31 23:59:59',"
                + "'activityDiscountList':[{'productList':[{'name':'d1'},{'name':'d2'},{'name':'d3'}]},{'productList':[{'name':'x'}]}],"
                + "'activityFullList':[{'fulldesContentList':['满100减10','满200减25'],'productList':[{'name':'f1'},{'name':'f2'},{'name':'f3'}]},"
                + "{'fulldesContent':'满300减40'}]},{'activityname':'a'},{'activityname':'b'}]", ActivityData.class);
        ItemHomeActivityAdapter adapter = new ItemHomeActivityAdapter(activity, cards);
        RecyclerView list = host(adapter);
        RecyclerView samples = list.getChildAt(0).findViewById(R.id.activityProductShowRv);
        assertEquals(Arrays.asList("d1", "f1"), names(samples));   // three cards: one of each
        TextSwitcher texts = list.getChildAt(0).findViewById(R.id.ActionTextSwitchView);
        List<String> shown = new ArrayList<>();
        // Five readings 8000 ms apart. After the first, each reading moves the switcher on by one
        // text.
        for (int i = 0; i < 5; i++) {
            // Robolectric's ViewAnimator shadow keeps its own displayed child: the switcher writes each
            // text into its second view
            shown.add(((TextView) texts.getChildAt(1)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        }
        // Four texts in turn: the discount label first, then the two list entries of the first
        // full group, then the second group's single fulldesContent. The fifth reading wraps back
        // to the first text.
        assertEquals(Arrays.asList("限时特价", "满100减10", "满200减25", "满300减40", "限时特价"), shown);
        // Card 'a' has no activity texts, so its switcher is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ActionTextSwitchView).getVisibility());

        cards.subList(1, 3).clear();   // one card: two of each
        adapter.notifyDataSetChanged();
        layout(list);
        // With one card there are two samples per type from the first group of each. d3, f3 and
        // the second discount group's 'x' are never shown.
        assertEquals(Arrays.asList("d1", "d2", "f1", "f2"), names(list.getChildAt(0).findViewById(R.id.activityProductShowRv)));
    }

    /**
     * Reads only the laid-out children of the grid, in their order.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.msProductName));
        }
        return names;
    }

    /** Cart rows as the backend would hand them: products with their activity. */
    private List<OrderItemBean> cartRows() {
        JSONObject fullreduction = (JSONObject) server.find("activities", "id", 13).clone();
        List<OrderItemBean> rows = new ArrayList<>();
        // Row order is 1002, 1003, 1004, 1001, so rows 0 to 3 follow that order.
        for (int id : new int[]{1002, 1003, 1004, 1001}) {
            JSONObject product = (JSONObject) server.find("products", "id", id).clone();
            JSONObject activity = server.find("activities", "id", product.getIntValue("activityid"));
            product.put("activitytype", activity.getString("activitytype"));
            // A 'discount' activity goes under activityDiscount, and any other type goes under
            // activityFullreduction.
            product.put("discount".equals(activity.getString("activitytype")) ? "activityDiscount" : "activityFullreduction", activity);
            product.put("historyPrice", 7.5);
            JSONObject row = new JSONObject();
            row.put("product", product);
            row.put("number", 4);
            row.put("packnorms", "盒");
            // Every row except 1003 (row 1) starts chosen. This is why tapping row 0's checkbox
            // reports false.
            row.put("chosed", id != 1003);
            rows.add(row.toJavaObject(OrderItemBean.class));
        }
        rows.get(0).getProduct().setHasExchange(true);
        rows.get(0).setExchangeItemList(JSON.parseArray("[{'productname':'换购棉签','number':1,'oriprice':1.5}]", OrderItemBean.class));
        rows.get(1).getProduct().setStock(8);
        rows.get(2).getProduct().setState(0);   // off the shelf, and out of stock too
        rows.get(2).getProduct().setStock(0);
        rows.get(3).getProduct().setActivityid(0);   // no activity
        rows.get(3).getProduct().setState(0);
        return rows;
    }

    /**
     * The resource id the row's state drawable was created from. It only works when the drawable
     * was set from a resource.
     */
    private int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.productState_pic)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cartRowsShowPricesActivitiesAndBadges() {
        start();
        ItemShopcartProductAdapter adapter = new ItemShopcartProductAdapter(activity, cartRows());
        adapter.setUser(app.getUserInfo());
        adapter.setShowHistoryPrice(true);
        RecyclerView list = host(adapter);
        View discount = list.getChildAt(0);
        // Row 0 is 1002, the discount row with the exchange item attached in cartRows.
        assertEquals("¥6.80", text(discount, R.id.pro_price));   // 8.00 at 85折
        assertEquals("限时特价", text(discount, R.id.shopcartActivityDes));
        assertEquals("¥7.50", text(discount, R.id.shopcart_historyPrice));
        assertEquals("库存剩余60.0盒", text(discount, R.id.shopcartKucunTv));
        assertEquals(activity.getColor(R.color.black3), ((TextView) discount.findViewById(R.id.shopcartKucunTv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, discount.findViewById(R.id.shopcartPro_exchangeLy).getVisibility());
        RecyclerView exchange = discount.findViewById(R.id.exchangeOrderitemsRv);
        assertEquals("换购棉签", text(exchange.getChildAt(0), R.id.fapiaoItemName));
        assertEquals(View.GONE, discount.findViewById(R.id.productState_pic).getVisibility());
        assertEquals("4", text(discount, R.id.pro_num));   // packs of 1

        View full = list.getChildAt(1);
        assertEquals("满100减10", text(full, R.id.shopcartActivityDes));
        assertEquals("9.0折预估价", text(full, R.id.mzIcon));
        assertEquals("¥4.70", text(full, R.id.mzPriceTv));   // 5.20 × 0.9, one decimal
        // Every row carries historyPrice 7.5, but the full-reduction row hides it.
        assertEquals(View.GONE, full.findViewById(R.id.shopcart_historyPriceLy).getVisibility());
        // Row 1 has stock 8 from cartRows and is drawn in the price colour. Row 0, with stock 60,
        // uses black3.
        assertEquals(activity.getColor(R.color.pricecolor), ((TextView) full.findViewById(R.id.shopcartKucunTv)).getCurrentTextColor());
        // Row 2 is both off the shelf and out of stock, and the out-of-stock badge is the one
        // expected.
        assertEquals(R.drawable.outstock, badge(list.getChildAt(2)));
        // An unavailable row hides its quantity editor.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.cartNumEdit).getVisibility());
        // Row 3 is off the shelf but still in stock, so it gets the off-shelf badge.
        assertEquals(R.drawable.outstate, badge(list.getChildAt(3)));
        assertEquals("2", text(list.getChildAt(3), R.id.pro_num));   // 4 in packs of 2
        // Only the last row hides its bottom line.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.bottomLine).getVisibility());

        for (OrderItemBean row : adapter.getmDatas()) {   // all back on the shelf: every recycled row edits again
            row.getProduct().setState(1);
            row.getProduct().setStock(10);
        }
        adapter.notifyDataSetChanged();
        layout(list);
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.cartNumEdit).getVisibility());
        }

        // A new UserBean with no fields set is treated as unapproved, so all prices are hidden.
        UserBean unapproved = new UserBean();
        adapter.setUser(unapproved);
        adapter.notifyDataSetChanged();
        layout(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cartPriceLy).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cartPriceGone).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.shopcart_historyPriceLy).getVisibility());
    }

    /**
     * JUnit 4 creates a new instance for each test method, so this starts empty in every test. It
     * is cleared by hand within a test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Tapping the quantity opens an input dialog. The latest AlertDialog is taken as that dialog,
     * and its content view as the EditText.
     */
    private void enter(View row, String quantity) {
        row.findViewById(R.id.pro_num).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(quantity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the toast or the listener callback posted by the confirm run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartRowsReportEveryTapAndCheckTheQuantity() {
        start();
        ItemShopcartProductAdapter adapter = new ItemShopcartProductAdapter(activity, cartRows());
        adapter.setUser(app.getUserInfo());
        adapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
            public void OnCheckListener(boolean isCheck, int position) {
                calls.add("check " + isCheck + " " + position);
            }

            public void OnAddProductNum(int position) {
                calls.add("add " + position);
            }

            public void OnDecreaseProductNum(int position) {
                calls.add("decrease " + position);
            }

            public void onSlideDeleteProduct(OrderItemBean oi, int position) {
                calls.add("delete " + oi.getProduct().getName() + " " + position);
            }

            public void OnModifyProductNum(float number, int position) {
                calls.add("modify " + number + " " + position);
            }

            public void OnClickExchangeProduct(OrderItemBean oi) {
                calls.add("exchange " + oi.getProductname());
            }

            public void OnClickItemViewListener(int position) {
                calls.add("item " + position);
            }

            public void onClickToExchange(OrderItemBean oi, int position) {
                calls.add("toExchange " + oi.getProduct().getName() + " " + position);
            }
        });
        RecyclerView list = host(adapter);
        View row = list.getChildAt(0);
        // The click order sets the expected call order. Both info views report "item", and the
        // exchange area reports "toExchange". The row click and the exchange row's click follow
        // after the loop.
        for (int id : new int[]{R.id.prochose, R.id.pro_add, R.id.pro_sub, R.id.ll_item_delete, R.id.productInfoRl,
                R.id.productInfoLLy, R.id.shopcartPro_exchangeLy}) {
            row.findViewById(id).performClick();
        }
        row.performClick();
        ((RecyclerView) row.findViewById(R.id.exchangeOrderitemsRv)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("check false 0", "add 0", "decrease 0", "delete 板蓝根颗粒 0", "item 0", "item 0",
                "toExchange 板蓝根颗粒 0", "item 0", "exchange 换购棉签"), calls);

        calls.clear();   // packs (sale price type 1): whole packs, at least 1, converted to units
        View packs = list.getChildAt(3);
        enter(packs, "");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as too large, before any minimum check.
        enter(packs, "1234567890");
        assertEquals("您输入的数据过大", ShadowToast.getTextOfLatestToast());
        enter(packs, "0");
        assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
        // Row 3 is sold in packs of 2, so 3 packs reach the listener as 6.0 units for position 3.
        enter(packs, "3");
        assertEquals(Arrays.asList("modify 6.0 3"), calls);

        ((JSONObject) server.data.getJSONObject("menus").getJSONArray("30").get(0)).put("menuvalue", "0");
        loadMenu(30);   // units: at least the minimum number
        enter(packs, "1.5");
        // In units, the row's minimum of 2.0 applies, so 1.5 is refused.
        assertEquals("商品数量不能小于2.0", ShadowToast.getTextOfLatestToast());
        // 2.5 is at least 2.0 and passes as it is. No conversion is applied in units.
        enter(packs, "2.5");
        assertEquals(Arrays.asList("modify 6.0 3", "modify 2.5 3"), calls);
        // A lone "." counts as no number at all.
        enter(packs, ".");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // Refused entries never reach the listener.
        assertEquals(2, calls.size());
    }

    @Test
    public void productRowsShowTheCostPriceOnEveryBind() {
        start();
        List<ProductInfoBean> products = new ArrayList<>(Arrays.asList(product(1002), product(1001)));
        ItemHomeProductListAdapter adapter = new ItemHomeProductListAdapter(activity, products);
        RecyclerView list = host(adapter);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pList_priceIcon).getVisibility());   // cost price = price
        products.get(0).setCostprice(9f);   // both differ now, whichever row view each gets
        adapter.notifyDataSetChanged();
        layout(list);
        for (int i = 0; i < 2; i++) {
            // Both rows are checked, since the recycled row views may have swapped places.
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.pList_priceIcon).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.pList_costPrice).getVisibility());
        }
    }

    /** Two activities, one page of one product each: each row pages on its own. */
    @Test
    public void discountRowsPageEachActivityOnItsOwn() {
        start();
        List<ActivityDiscount> discounts = JSON.parseArray("[{'id':12,'activityname':'特价专区'},{'id':11,'activityname':'限时秒杀'}]", ActivityDiscount.class);
        discounts.get(0).setProductList(new ArrayList<>(Arrays.asList(product(1002))));
        discounts.get(1).setProductList(new ArrayList<>(Arrays.asList(product(1001))));
        ItemSingleDiscountAdapter adapter = new ItemSingleDiscountAdapter(activity, discounts);
        adapter.setUser(app.getUserInfo());
        // One product per page, so each row's more button fetches the next single product for that
        // activity only.
        adapter.setPageSize(1);
        RecyclerView list = host(adapter);
        list.getChildAt(1).findViewById(R.id.tejiaMoreLy).performClick();   // 限时秒杀 page 2: its last product
        waitFor(() -> discounts.get(1).getProductList().size() == 2);
        layout(list);
        list.getChildAt(1).findViewById(R.id.tejiaMoreLy).performClick();   // page 3: nothing more
        // The answer rebinds the row, so the list is laid out again inside each poll before the
        // button is read.
        waitFor(() -> { layout(list); return list.getChildAt(1).findViewById(R.id.tejiaMoreLy).getVisibility() == View.GONE; });
        // Paging to the end of the second activity leaves the first row's more button shown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tejiaMoreLy).getVisibility());

        cutNetwork();   // no network for a moment
        list.getChildAt(0).findViewById(R.id.tejiaMoreLy).performClick();
        // The failed fetch shows a toast instead of adding products.
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        loadMenu(30);
        list.getChildAt(0).findViewById(R.id.tejiaMoreLy).performClick();   // 特价专区 page 2, not 4
        waitFor(() -> discounts.get(0).getProductList().size() == 2);
        // Page 2 of 特价专区 holds product 1004.
        assertEquals(1004, discounts.get(0).getProductList().get(1).getId());
    }
}
