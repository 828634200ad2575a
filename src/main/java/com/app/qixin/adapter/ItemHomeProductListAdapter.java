/*
 * Binds a home-page product list row: name, origin, packaging, spec, the current price and, when
 * enabled, the cost price struck through with an up or down arrow. Display switches are read from
 * the app config map and app settings on each bind. Tapping the cart icon checks shelf state and
 * stock, opens ProductConfirmPopup and, on confirm, sends the chosen quantity through
 * ShopCartService, then redraws the row with the returned cart count. Row taps go to the listener
 * set through setItemProductClickListener. setUser must be called before the cart button does
 * anything.
 */
package com.app.qixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.callback.CartCallBack;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.popup.ProductConfirmPopup;
import com.app.qixin.service.ShopCartService;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

public class ItemHomeProductListAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * While this is null, every cart-button tap returns at once without a message.
     */
    private UserBean user;
    private ItemProductClickListener itemProductClickListener;

    public void setItemProductClickListener(ItemProductClickListener itemProductClickListener) {
        this.itemProductClickListener = itemProductClickListener;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeproductlist;
    }

    public ItemHomeProductListAdapter(Context context, List<ProductInfoBean> mList) {
        super(context, mList);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {

        // A missing key counts as false, and Boolean.parseBoolean turns any value other than a
        // case-insensitive "true" into false; the same holds for showCommonName and limitStock
        // below.
        boolean showPriceArrow = getApp().getAppConfigMapList().containsKey("showPriceArrow") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow")) : false;

        TextView pList_name = holder.getView(R.id.pList_name);
        TextView pList_area = holder.getView(R.id.pList_area);
        TextView pList_package = holder.getView(R.id.pList_package);
        TextView pList_norm = holder.getView(R.id.pList_norm);
        PriceTextView pList_price = holder.getView(R.id.pList_price);
        ImageView pList_priceIcon = holder.getView(R.id.pList_priceIcon);
        PriceTextView pList_costPrice = holder.getView(R.id.pList_costPrice);
        ImageView pList_addCart = holder.getView(R.id.pList_addCart);

        pList_name.setText(data.getName());
        pList_area.setText(data.getProductionarea());

        boolean showCommonName = getApp().getAppConfigMapList().containsKey("showCommonName") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName")) : false;

        boolean showscqy = false;
        // showscqy can be true only when the sale price type is 0 and isPricecompany is set; every
        // other price type passes false.
        if (getApp().getSalePriceType() == 0) {
            showscqy = getApp().isPricecompany() ? true : false;
        }

        pList_package.setText(data.getVisPacknorms(getApp().getPackshowName()));
        pList_norm.setText(data.getGuige(showCommonName));
        pList_price.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()), data.getCompany(), showscqy);

        // The arrow and cost price are hidden when the cost price is 0, when it equals the promote
        // price, or when showPriceArrow is off. Otherwise a cost of 12 against a promote price of
        // 10 shows the down arrow, and a cost of 8 shows the up arrow.
        if (data.getCostprice() == 0 || data.getCostprice() == data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()) || !showPriceArrow) {
            pList_priceIcon.setVisibility(View.GONE);
            pList_costPrice.setVisibility(View.GONE);
        } else {
            if (data.getCostprice() > data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber())) {
                pList_priceIcon.setImageResource(R.drawable.simpricedown);
            } else {
                pList_priceIcon.setImageResource(R.drawable.simpriceup);
            }
            pList_costPrice.setPriceTextWithCompany(data.getCostprice(), data.getCompany(), showscqy);
            // The strike-through flag is ORed into the paint's existing flags, so the other paint
            // flags are kept.
            pList_costPrice.getPaint().setFlags(pList_costPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            pList_priceIcon.setVisibility(View.VISIBLE);
            pList_costPrice.setVisibility(View.VISIBLE);
        }
        boolean limitStock = getApp().getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;
        pList_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // Stock is read at tap time, while limitStock is the value captured when the row
                // was bound.
                float number = data.getRegionStock(getApp().getBasicCompanyID(), getApp().isCheckStock(), limitStock, user.getUseStockRegion());
                // The off-shelf state 0 is checked before stock, so a delisted product never gets
                // the out-of-stock message.
                if (data.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (number <= 0) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                int buytype = 0;
                ProductConfirmPopup buyProductConfirmPopup = new ProductConfirmPopup(mContext, data, user, buytype);
                // The popup sits at the bottom, raised by the navigation bar height so the bar
                // does not cover it.
                buyProductConfirmPopup.showAtLocation(pList_name, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyProductConfirmPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    // number here is the quantity passed back by the popup; it shadows the stock
                    // figure computed above.
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean product, float number) {
                        // An audittype of -5 stops the request with a login prompt before any
                        // loading dialog is shown.
                        if (user.getAudittype() == -5) {
                            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        }
                        ShopCartService.getInstance().addProductCart(user, product, number, 0, 0, true, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                MyToast.show("加入购物车成功");
                                // The row's cart count is taken from the returned cart order item,
                                // and the row is redrawn at the position captured when it was
                                // bound.
                                data.setCartNumber(addCartData.getCartOrderitem().getNumber());
                                notifyItemChanged(position);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                buyProductConfirmPopup.dismiss();
                                // Restores full background opacity; this cast requires the
                                // adapter's context to be an Activity.
                                CommonUtil.bgAlpha((Activity) mContext, 1f);
                            }

                            @Override
                            public void failed(String msg, String state) {
                                // On failure or error, only the message is shown and the loading
                                // dialog is closed; the popup is left open.
                                MyToast.show(msg);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String error) {
                                MyToast.show(error);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });
            }
        });


    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int position) {
        // Row taps pass on only the product; the position is dropped.
        if (itemProductClickListener != null) {
            itemProductClickListener.OnItemClick(productInfoBean);
        }
    }

    public interface ItemProductClickListener {
        void OnItemClick(ProductInfoBean productInfoBean);
    }
}
