/*
 * Tests of the product tiles' cart rules on the home screen started by HomeTestBase, and of the
 * same rules in a line-layout adapter. tile(i) finds a home tile by position, and cart() reads the
 * stub server's cart, so each check can compare what a tile shows with what the server stored.
 * Quantities go in either through the tile's add and reduce buttons or through the quantity dialog
 * that enter() fills in.
 */
package com.app.qixin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.home.HomeTestBase;
import com.dsyl.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The product tiles' cart rules, on the home's tiles and on the line layout. */
public class ProductTileTest extends HomeTestBase {

    /**
     * The cart number the tile shows, as text.
     */
    private String count(int index) {
        return ((TextView) tile(index).findViewById(R.id.cartnumberEt)).getText().toString();
    }

    /**
     * Returns 0 when the server has no cart row for the product.
     */
    private float cart(int productId) {
        return server.find("carts", "pid", productId) == null ? 0 : server.find("carts", "pid", productId).getFloatValue("number");
    }

    /** Types into the quantity dialog of a tile and confirms. */
    private void enter(int index, String quantity) {
        // Clears earlier toasts so that a stale one cannot satisfy a later check.
        ShadowToast.reset();
        tile(index).findViewById(R.id.cartnumberEt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(quantity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quantityDialogRefusesAsWritten() {
        startHome("13800000001", "123456");   // 复方甘草片 (third) has 2 in the cart, sold one by one
        assertEquals("2", count(2));
        enter(2, "");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        enter(2, "1234567890");
        assertEquals("您输入的数据过大", ShadowToast.getTextOfLatestToast());
        enter(2, "0");
        assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
        // Every refused entry left the cart at 2.
        assertEquals(2, cart(1003), 0);
        enter(2, "7");
        // The tile redraws only after the server answers, so this waits for the new count.
        waitFor(() -> "7".equals(count(2)));
        assertEquals(7, cart(1003), 0);
    }

    @Test
    public void stockRefusalsKeepTheCart() {
        startHome("13800000001", "123456");   // 布洛芬缓释胶囊 (fourth): 3 in stock
        tile(3).findViewById(R.id.cart_add).performClick();
        waitFor(() -> "1".equals(count(3)));
        // 5 is more than the 3 in stock, so it is refused and the cart keeps 1.
        enter(3, "5");
        waitFor(() -> "该商品库存只剩3.0".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cart(1004), 0);
        enter(3, "3");
        waitFor(() -> "3".equals(count(3)));
        ShadowToast.reset();
        // Reset again so that the next wait can only match a toast from this click.
        tile(3).findViewById(R.id.cart_add).performClick();
        waitFor(() -> "该商品库存不足，库存只剩3".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", count(3));
        assertEquals(3, cart(1004), 0);
    }

    @Test
    public void lineLayoutBindsAndWorksTheSame() {
        startHome("13800000001", "123456");
        ProductInfoBean product = server.find("products", "id", 1004).toJavaObject(ProductInfoBean.class);
        List<ProductInfoBean> products = new ArrayList<>();
        products.add(product);
        ItemProductShowViewAdapter adapter = new ItemProductShowViewAdapter(main, products);
        adapter.setUser(app.getUserInfo());
        adapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        // The height spec 0 means UNSPECIFIED with size 0, so the list measures its rows at their
        // natural height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("布洛芬缓释胶囊(布洛芬) 0.3g*20粒", ((TextView) row.findViewById(R.id.line_prodcutName)).getText().toString());
        // The stock shows as a float, so 3 is shown as "3.0".
        assertEquals("库存剩余3.0", ((TextView) row.findViewById(R.id.line_productStockNum)).getText().toString());

        row.findViewById(R.id.cart_add).performClick();
        waitFor(() -> product.getCartNumber() == 1);
        assertEquals(1, cart(1004), 0);
        product.setCartNumber(3);   // the row runs ahead of the cart: a refusal brings back the cart's number
        row.findViewById(R.id.cart_add).performClick();
        // The cart holds 1, so the refusal sets the bean back to 1.
        waitFor(() -> product.getCartNumber() == 1);
        assertEquals("该商品库存不足，库存只剩3", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.cart_reduce).performClick();   // at the minimum: removed
        waitFor(() -> product.getCartNumber() == 0);
        assertNull(server.find("carts", "pid", 1004));
    }

    @Test
    public void fullReductionTileNamesItsIntervalsAndTheEstimate() {
        // The fixture is changed before startHome so that the home loads the two-step activity.
        JSONObject full = server.find("activities", "id", 13);   // 复方甘草片's (third) full reduction, in two steps
        full.put("fulldesContentList", JSON.parseArray("['满100打9折','满300打8折']"));
        full.put("afilist", JSON.parseArray("[{'fulldiscount':0.9},{'fulldiscount':0.8}]"));
        startHome("13800000001", "123456");
        // The interval texts are joined with a space.
        assertEquals("满100打9折 满300打8折", ((TextView) tile(2).findViewById(R.id.manjianTv)).getText().toString());
        // The first step's 0.9 is shown as 9.0折 (0.9 × 10).
        assertEquals("9.0折预估价", ((TextView) tile(2).findViewById(R.id.mzIcon)).getText().toString());
    }
}
