/*
 * Popup that confirms how much of a product to add to the cart. It shows the name and discounted
 * price. The quantity starts one minimum purchase step above what is already in the cart and
 * changes in the same steps, all worked out by ShopCartService. The quantity last shown is what
 * the confirm button hands to the listener. Showing the popup dims the activity's background, and
 * dismissing it restores full brightness.
 */
package com.app.qixin.qixinscreen.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.MainApplication;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.service.ShopCartService;
import com.dsyl.ylyt.drugshop.R;

import java.math.BigDecimal;

/**
 * 加购确认弹窗：商品名、价格，数量按最小购买数量加减，确定时交给 ProductPopupClickListener
 */
public class ProductConfirmPopup extends PopupWindow {

    public interface ProductPopupClickListener {
        void OnClickConfirmListener(ProductInfoBean product, float number);
    }

    /**
     * The context passed in must be an Activity; it is kept so the background can be dimmed on
     * show and restored on dismiss.
     */
    private final Activity activity;
    private ProductPopupClickListener popupClickListener;
    /**
     * Always matches the quantity on screen, since setNumber updates both at once.
     */
    private float number;

    public ProductConfirmPopup(Context context, ProductInfoBean product, UserBean user, int buytype) {
        // The final true makes the window focusable, so a touch outside it or the back key can
        // dismiss it.
        super(View.inflate(context, R.layout.productconfirm_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        activity = (Activity) context;
        MainApplication app = (MainApplication) context.getApplicationContext();
        View root = getContentView();
        ((TextView) root.findViewById(R.id.popupName)).setText(product.getName());
        ((PriceTextView) root.findViewById(R.id.popupPrice)).setPriceTextWithCompany(
                product.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()), product.getCompany(), true);
        TextView numberTv = root.findViewById(R.id.popupNumber);
        // 从购物车里的数量再加一份开始
        float minNumber = product.getMinnumber();
        // With 2 already in the cart and a minimum of 2, the popup opens at 4; a product with no
        // positive minimum steps by 1.
        setNumber(numberTv, ShopCartService.getInstance().addCartNumber(product.getCartNumber(), minNumber));
        root.findViewById(R.id.popupAdd).setOnClickListener(v ->
                setNumber(numberTv, ShopCartService.getInstance().addCartNumber(number, minNumber)));
        root.findViewById(R.id.popupReduce).setOnClickListener(v -> {
            float reduced = ShopCartService.getInstance().reduceCartNumber(number, minNumber);
            // Steps that would fall below the minimum or reach zero are ignored: at 4 with a
            // minimum of 2 the count drops to 2, while at 2 it stays put. With no positive minimum
            // the step is 1 and the count stops at 1.
            if (reduced > 0 && reduced >= minNumber) {   //不少于最小购买数量
                setNumber(numberTv, reduced);
            }
        });
        root.findViewById(R.id.popupConfirm).setOnClickListener(v -> {
            // Until setPopupClickListener is called, confirm does nothing.
            if (popupClickListener != null) {
                popupClickListener.OnClickConfirmListener(product, number);
            }
        });
        // Undoes the 0.5 dimming applied in showAtLocation, whatever closed the popup.
        setOnDismissListener(() -> CommonUtil.bgAlpha(activity, 1f));
    }

    private void setNumber(TextView numberTv, float number) {
        this.number = number;
        numberTv.setText(new BigDecimal(Float.toString(number)).stripTrailingZeros().toPlainString());
    }

    public void setPopupClickListener(ProductPopupClickListener popupClickListener) {
        this.popupClickListener = popupClickListener;
    }

    //弹出时背景变暗，关闭时恢复
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        CommonUtil.bgAlpha(activity, 0.5f);
    }
}
