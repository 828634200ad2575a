/*
 * Binds each shopping-cart order item to a row showing its image, name, spec or expiry date,
 * price, history price, full-discount price or estimate, activity label, stock and quantity, plus
 * a nested list of its exchange items. User actions never change the item here: checkbox, add,
 * subtract, typed quantity, delete, exchange and row taps are all passed to
 * ItemShopcartProductClickListener with the row position or the item. setUser must be called
 * before rows are bound, because convert reads the user's audit type and stock region without a
 * null check. Display switches come from the application object (sale price type, scale number,
 * stock and expiry flags) and from the showHistoryPrice and hideExchange setters.
 */
package com.app.qixin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.ActivityFullreductionInterval;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

public class ItemShopcartProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * Optional receiver of every row action; each handler checks it for null, so without it taps
     * do nothing.
     */
    private ItemShopcartProductClickListener itemShopcartProductClickListener;
    /**
     * History price shows only when this is true, the product's history price is above 0 and the
     * user's audit type is 1.
     */
    private boolean showHistoryPrice;
    /**
     * When true, the exchange entry stays hidden even for products that have an exchange.
     */
    private boolean hideExchange;
    /**
     * Read on every bind for the audit type and the stock region, so it has to be set first.
     */
    private UserBean user;

    public ItemShopcartProductAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    public void setHideExchange(boolean hideExchange) {
        this.hideExchange = hideExchange;
    }

    public void setItemShopcartProductClickListener(ItemShopcartProductClickListener itemShopcartProductClickListener) {
        this.itemShopcartProductClickListener = itemShopcartProductClickListener;
    }

    public void setShowHistoryPrice(boolean showHistoryPrice) {
        this.showHistoryPrice = showHistoryPrice;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_shopcartproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean oi, int position) {
        getApp().isCheckStock();

        RelativeLayout productInfoRl = holder.getView(R.id.productInfoRl);
        LinearLayout shopcartPro_exchangeLy= holder.getView(R.id.shopcartPro_exchangeLy);
        LinearLayout ll_item_delete = holder.getView(R.id.ll_item_delete);
        shopcartPro_exchangeLy.setVisibility(View.GONE);
        ImageView productPic = holder.getView(R.id.product_pic);
        ImageView productStatePic = holder.getView(R.id.productState_pic);
        productStatePic.setVisibility(View.GONE);
        LinearLayout productInfoLLy = holder.getView(R.id.productInfoLLy);// 商品信息区域布局
        TextView proName = holder.getView(R.id.pro_name);
        LinearLayout cartNumEdit = holder.getView(R.id.cartNumEdit);// 商品编辑区域布局(增减商品数量)
        ImageView pro_sub = holder.getView(R.id.pro_sub);
        ImageView pro_add = holder.getView(R.id.pro_add);
        LinearLayout cartPriceLy= holder.getView(R.id.cartPriceLy);
        TextView cartPriceGone= holder.getView(R.id.cartPriceGone);
        PriceTextView pro_price = holder.getView(R.id.pro_price);
        EditText pro_num = holder.getView(R.id.pro_num);
        CheckBox prochose = holder.getView(R.id.prochose);// 商品选择框
        TextView shopcartnorms = holder.getView(R.id.shopcartnorms);// 商品的包装量
        LinearLayout pdateLy= holder.getView(R.id.pdateLy);
        TextView pdateTv= holder.getView(R.id.pdateTv);
        TextView shopcartActivityDes = holder.getView(R.id.shopcartActivityDes);//商品活动描述
        shopcartActivityDes.setVisibility(View.GONE);
        TextView shopcartKucunTv = holder.getView(R.id.shopcartKucunTv);//商品库存
        View bottomLine = holder.getView(R.id.bottomLine);//底部分割线
        // Only the last row hides its divider; with 5 items, position 4 hides it and positions 0
        // to 3 show it.
        if (position == getItemCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        LinearLayout shopcart_historyPriceLy = holder.getView(R.id.shopcart_historyPriceLy);
        PriceTextView shopcart_historyPrice = holder.getView(R.id.shopcart_historyPrice);
        // The price block shows only when the audit type is exactly 1; any other value shows the
        // cartPriceGone view instead.
        if(user.getAudittype()!=1){
            cartPriceLy.setVisibility(View.GONE);
            cartPriceGone.setVisibility(View.VISIBLE);
        }else{
            cartPriceLy.setVisibility(View.VISIBLE);
            cartPriceGone.setVisibility(View.GONE);

        }
        shopcart_historyPriceLy.setVisibility(View.GONE);
        //满折折扣信息
        RelativeLayout mzPriceRl = holder.getView(R.id.mzPriceRl);
        TextView mzIcon = holder.getView(R.id.mzIcon);
        PriceTextView mzPriceTv = holder.getView(R.id.mzPriceTv);
        mzPriceRl.setVisibility(View.GONE);
        //满折实际单价
        LinearLayout discountDanjiaLy = holder.getView(R.id.discountDanjiaLy);
        PriceTextView realPayPrice = holder.getView(R.id.realPayPrice);
        discountDanjiaLy.setVisibility(View.GONE);

        // isPriceCompany stays false unless the sale price type is 0, and only then takes the
        // application's setting.
        boolean isPriceCompany = false;
        int salePriceType=getApp().getSalePriceType();
        if (salePriceType == 0) {//专卖才显示控销
            isPriceCompany = getApp().isPricecompany();
        }
        ProductInfoBean product = oi.getProduct();
        //检查是否有换购信息
        if(product.isHasExchange()&&!hideExchange){
            shopcartPro_exchangeLy.setVisibility(View.VISIBLE);
        }

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), productPic);

        // History price needs all three conditions; for full-reduction activity products it is
        // hidden again further down.
        if (product.getHistoryPrice() > 0 && showHistoryPrice) {
            if(user.getAudittype()==1){
                shopcart_historyPrice.setPriceText(product.getHistoryPrice());
                shopcart_historyPriceLy.setVisibility(View.VISIBLE);
            }
        }
        // Company id 15 passes false as the second argument to getSyntheticalName; every other
        // company passes true.
        if (product.getCompanyid() == 15) {
            proName.setText(product.getSyntheticalName(getApp().getPackshowName(), false, getApp().isShowCommonName()));
        } else {
            proName.setText(product.getSyntheticalName(getApp().getPackshowName(), true, getApp().isShowCommonName()));
        }

        shopcartnorms.setText(product.getGuige(false));
        // Expiry date and spec share the spot: when the date is enabled and not empty it replaces
        // the spec, otherwise the spec shows.
        if(getApp().isShowExpirationdate()&&!TextUtils.isEmpty(product.getExpirationdate())){
            pdateTv.setText(product.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            shopcartnorms.setVisibility(View.GONE);
        }else {
            pdateLy.setVisibility(View.GONE);
            shopcartnorms.setVisibility(View.VISIBLE);
        }
        // The outer row and the inner info block both send the same OnClickItemViewListener, so a
        // tap on either opens the item.
        productInfoRl.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 if (itemShopcartProductClickListener != null) {
                                                     itemShopcartProductClickListener.OnClickItemViewListener(position);
                                                 }
                                             }
                                         }
        );
        productInfoLLy.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (itemShopcartProductClickListener != null) {
                                                       itemShopcartProductClickListener.OnClickItemViewListener(position);
                                                   }
                                               }
                                           }
        );


        //设置单价
        float productPrice = product.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        // The listed price is the product's discount price for the current sale price type and
        // scale number, shown with the item's pack norms.
        pro_price.setPriceTextWithCompany(productPrice, oi.getPacknorms(), isPriceCompany);

        //满折
        float realPrice=oi.showPromoteprice(salePriceType,getApp().getScalenumber());//满折实际单价
        // The real unit price shows only when it is more than 0.01 below the listed price, so
        // rounding noise does not show the same price twice; listed 10.00 with real 9.995 stays
        // hidden, real 8.00 shows.
        if(productPrice>realPrice+0.01f){
            realPayPrice.setPriceText(realPrice);
            discountDanjiaLy.setVisibility(View.VISIBLE);
        }else{
            discountDanjiaLy.setVisibility(View.GONE);
        }
        // Runs after the price check so it wins: an unchecked item never shows its real unit
        // price, even if it is lower.
        if(!oi.getChosed()){//没有勾选，不展示活动
            discountDanjiaLy.setVisibility(View.GONE);
        }


        //活动
        if(product.getActivitytype()!=null&&product.getActivityid()!=0){
            if(product.getActivitytype().equals(ActivityData.DISCOUNT)){//特价活动
                shopcartActivityDes.setText("限时特价");
                shopcartActivityDes.setVisibility(View.VISIBLE);
            }else if(product.getActivitytype().equals(ActivityData.FULLREDUCTION)){//满折活动
                ActivityFullreduction fullreduction=product.getActivityFullreduction();
                if(fullreduction!=null){
                    String actDesStr = "";
                    float maxMSProRate = 0;
                    // Several interval descriptions are joined with ";" between them and none
                    // after the last, so ["A","B","C"] becomes "A;B;C"; a single entry gets the
                    // red frame and padding, several get no background.
                    if (fullreduction.getFulldesContentList() != null && fullreduction.getFulldesContentList().size() > 0) {//多区间活动
                        for (int j = 0; j < fullreduction.getFulldesContentList().size(); j++) {
                            String actDesTmpStr = fullreduction.getFulldesContentList().get(j);
                            if (j < fullreduction.getFulldesContentList().size() - 1) {
                                actDesTmpStr = actDesTmpStr + ";";
                            }
                            actDesStr = actDesStr + actDesTmpStr;
                        }
                        if (fullreduction.getFulldesContentList().size() == 1) {
                            shopcartActivityDes.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            shopcartActivityDes.setPadding(8, 3, 8, 3);
                        } else {
                            shopcartActivityDes.setBackground(null);
                        }
                        //最大供货商折扣
                        for (ActivityFullreductionInterval interval : fullreduction.getAfilist()) {
                            if (maxMSProRate < FloatUtil.mul(interval.getFulldiscount(), 10)) {
                                maxMSProRate = FloatUtil.mul(interval.getFulldiscount(), 10);
                            }
                        }
                    } else {
                        // Without an interval list, the activity's own description and single
                        // discount are used, and the label is always framed.
                        actDesStr = fullreduction.getFulldesContent();
                        maxMSProRate = FloatUtil.mul(fullreduction.getFulldiscount(), 10);
                        shopcartActivityDes.setBackground(mContext.getDrawable(R.drawable.frame_red));
                        shopcartActivityDes.setPadding(8, 3, 8, 3);
                    }
                    shopcartActivityDes.setText(actDesStr);
                    shopcartActivityDes.setVisibility(View.VISIBLE);

                    // The estimate shows only where the real unit price is hidden, which includes
                    // every unchecked item; by-interval activities (bytype 1) get it, others hide
                    // it.
                    if(discountDanjiaLy.getVisibility()==View.GONE){//没有实际单价时，展示满折预估
                        if(fullreduction.getBytype()==1){//按区间
                            // Estimate is listed price times the activity's fulldiscount,
                            // formatted by formatPriceOne; 20.00 at 0.8 gives 16.
                            mzPriceTv.setPriceText(CommonUtil.formatPriceOne(FloatUtil.mul(productPrice,fullreduction.getFulldiscount())));
                            if (maxMSProRate > 0) {
                                // A float is concatenated here, so 8 prints as "8.0" and the label
                                // reads "8.0折预估价"; with a max of 0 the label text is not set.
                                mzIcon.setText(maxMSProRate+"折预估价");
                            }
                            mzPriceRl.setVisibility(View.VISIBLE);
                        }else{//按产品
                            mzPriceRl.setVisibility(View.GONE);
                        }
                    }
                }
                // Full-reduction products never show the history price, even when fullreduction is
                // null.
                if(shopcart_historyPriceLy.getVisibility()==View.VISIBLE){//买过活动,不展示买过价格
                    shopcart_historyPriceLy.setVisibility(View.GONE);
                }
            }
        }


        prochose.setVisibility(View.VISIBLE);
        //显示购物车，在结算中 产品如果显示购物车包装数 那么数量是： 数量/包装数
        if(getApp().getSalePriceType()==1){
            //编辑商品数量
            pro_num.setText("" + oi.showNumber());
        }else{
            //编辑商品数量
            pro_num.setText("" + oi.getNumber());
        }

        // The quantity editor is reset to visible, then hidden for a delisted product (state 0) or
        // for stock at or below 0.
        cartNumEdit.setVisibility(View.VISIBLE);
        if (product.getState() == 0) {//下架商品
            cartNumEdit.setVisibility(View.GONE);//货没有了就把那个选着就去掉了
            productStatePic.setImageResource(R.drawable.outstate);
            productStatePic.setVisibility(View.VISIBLE);
        }
        //编辑商品选择
        prochose.setChecked(oi.getChosed());
        // limitStock defaults to false when the key is absent; Boolean.parseBoolean also gives
        // false for any value other than "true" in any case.
        boolean discont = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            discont = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        // Stock depends on the base company id, the stock check flag, limitStock, the user's stock
        // region and the sale price type, so it can differ between users for the same product.
        float proStock = product.showStock(getApp().getBasicCompanyID(), getApp().isCheckStock(), discont, user.getUseStockRegion(),getApp().getSalePriceType());
        //库存显示及等于零时禁止购买并显示“无货”
        if (!getApp().isHideStock()) {
            // Stock above 10 uses the normal color and 10 or less the price color; 10 shows the
            // warning color, 10.5 does not.
            if (proStock > 10) {
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.black3));
            } else {
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            }
            // proStock is a float, so 12 shows as "12.0" followed by the product's unit.
            shopcartKucunTv.setText("库存剩余" + proStock + product.getCompany());
            shopcartKucunTv.setVisibility(View.VISIBLE);
        }else {
            shopcartKucunTv.setVisibility(View.GONE);
        }
        // Runs after the delisted check, so when both apply the out-of-stock image replaces the
        // delisted one; it still applies when the stock text is hidden.
        if(proStock<=0){
            cartNumEdit.setVisibility(View.GONE);//货没有了就把那个选着就去掉了
            productStatePic.setImageResource(R.drawable.outstock);
            productStatePic.setVisibility(View.VISIBLE);
        }

        RecyclerView exchangeOrderitemsRv = holder.getView(R.id.exchangeOrderitemsRv);
        // A new layout manager and adapter are made on each bind with this item's exchange list;
        // an empty or null list hides the nested view.
        if (oi.getExchangeItemList() != null && oi.getExchangeItemList().size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            exchangeOrderitemsRv.setLayoutManager(linearLayoutManager);
            ItemShopcartExchangeProductAdapter adapter = new ItemShopcartExchangeProductAdapter(mContext, oi.getExchangeItemList());
            exchangeOrderitemsRv.setAdapter(adapter);
            adapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object o, int position) {
                    // This oi is the tapped exchange item from the nested list, not the row's
                    // item, and it is passed on without a position.
                    OrderItemBean oi = (OrderItemBean) o;
                    if (itemShopcartProductClickListener != null) {
                        itemShopcartProductClickListener.OnClickExchangeProduct(oi);
                    }
                }
            });
            exchangeOrderitemsRv.setVisibility(View.VISIBLE);
        } else {
            exchangeOrderitemsRv.setVisibility(View.GONE);
        }

        shopcartPro_exchangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    // Uses the row's item and position captured at bind time.
                    itemShopcartProductClickListener.onClickToExchange(oi,position);
                }
            }
        });


        // An OnClickListener rather than a checked-change listener, so setChecked during bind
        // sends no callback; only a user tap reports the new state, and the adapter does not
        // update the item itself.
        prochose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkedstate = ((CheckBox) v).isChecked();
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnCheckListener(checkedstate, position);
                }
            }
        });
        pro_add.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           if (itemShopcartProductClickListener != null) {
                                               itemShopcartProductClickListener.OnAddProductNum(position);
                                           }
                                       }
                                   }
        );
        pro_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnDecreaseProductNum(position);
                }
            }
        });

        // Typed-quantity dialog: the field is prefilled with the same number the row shows and
        // validated before OnModifyProductNum is called.
        pro_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText inputServer = new EditText(mContext);

                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                if(getApp().getSalePriceType()==1){
                    inputServer.setText("" + oi.showNumber());
                }else{
                    inputServer.setText("" + oi.getNumber());
                }


                //设置输入类型
                if(getApp().getSalePriceType()==1){//显示购物车数量，只能输入整数
                    // Whole numbers only when counts are shown in packs (sale price type 1).
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    // Otherwise decimal input is allowed and the number is compared with the
                    // product's minimum quantity.
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                inputServer.setSelectAllOnFocus(true);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请输入数量").setView(inputServer).setNegativeButton("取消", null);
                // The minimum is read when the dialog opens; both branches below use it.
                final float minShopCarNum=product.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String proNum1=inputServer.getText().toString();
                        if(TextUtils.isEmpty(proNum1)){
                            MyToast.show("请输入数量");
                            return;
                        }
                        // More than 9 characters is rejected, so Integer.parseInt below stays
                        // within int range (at most 999999999).
                        if(proNum1.length()>9){
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        if(getApp().getSalePriceType()==1){//显示购物车数量，整数数量
                            // The number-only input type keeps signs and points out, so the only
                            // check needed is that the value is at least 1.
                            int num=Integer.parseInt(proNum1);
                            if(num<1){
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            if (itemShopcartProductClickListener != null) {
                                // A pack count becomes the stored quantity by multiplying by the
                                // minimum quantity and rounding to two decimals; 3 packs at 2.5
                                // gives 7.5.
                                float number = num * minShopCarNum;
                                number= CommonUtil.formatScale2(number);
                                itemShopcartProductClickListener.OnModifyProductNum(number, position);
                            }
                        }else{
                            float num;
                            try {
                                // Text such as "." is not a number; the exception is caught and
                                // the same empty-input message shown.
                                num=Float.valueOf(proNum1);
                            } catch (NumberFormatException e) {
                                MyToast.show("请输入数量");
                                return;
                            }
                            // Only a lower bound is checked; with a minimum of 2, 1.5 is rejected
                            // and 2.3 is passed on as it is.
                            if(num<minShopCarNum){
                                MyToast.show("商品数量不能小于"+minShopCarNum);
                                return;
                            }
                            if (itemShopcartProductClickListener != null) {

                                itemShopcartProductClickListener.OnModifyProductNum(num, position);
                            }
                        }
                    }
                });
                // The dialog is shown before the layout params are read, since the cast to
                // FrameLayout.LayoutParams depends on the dialog having placed the field in its
                // frame.
                builder.show();

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                lp.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(lp);
                // Puts the cursor after the prefilled number.
                inputServer.setSelection(inputServer.getText().length());
            }
        });
        // Delete sends both the item and its bind-time position.
        ll_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.onSlideDeleteProduct(oi, position);
                }
            }
        });
    }

    /**
     * Positions passed to these callbacks are the ones captured when the row was bound.
     */
    public interface ItemShopcartProductClickListener {
        void OnCheckListener(boolean isCheck, int position);

        void OnAddProductNum(int position);

        void OnDecreaseProductNum(int position);

        void onSlideDeleteProduct(OrderItemBean oi, int position);

        void OnModifyProductNum(float number, int position);
        //点击换购商品
        void OnClickExchangeProduct(OrderItemBean oi);
        //点击商品区域
        void OnClickItemViewListener(int position);
        //点击换购事件
        void onClickToExchange(OrderItemBean oi, int position);
    }

    @Override
    public void itemViewClickListener(OrderItemBean o, int position) {
        if (itemShopcartProductClickListener != null) {
            itemShopcartProductClickListener.OnClickItemViewListener(position);
        }
    }
}
