/*
 * Shows product cards in either a line layout or a grid layout, selected by showType, and lets the
 * user change how many of each product are in the cart. convert sends each bound item to
 * updateLineProductLayout or updateGridProductLayout. Each of these reads the item's activity,
 * stock, image and frame data together with the app-wide settings from getApp(), and shows or
 * hides the matching views. Cart taps call ShopCartService. Its callbacks write the returned
 * quantity back into the ProductInfoBean and ask the ItemProductShowListener to refresh that
 * position. Every request opens the shared loading dialog first, and each callback branch closes
 * it.
 */
package com.app.qixin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.callback.CartCallBack;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.widget.GlideRoundTransform;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.ActivityFullreductionInterval;
import com.app.qixin.data.ActivityIntegral;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.service.ShopCartService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dsyl.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are ProductInfoBean entries held by the base adapter. This adapter changes both the list
 * and each item's cart number in place, so the host sees those changes in its own references.
 */
public class ItemProductShowViewAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * The two values showType can take. getItemViewType also returns showType as the view type, so
     * RecyclerView keeps holders for the two modes in separate pools.
     */
    public static final int ITEM_LINERLAYOUT_SHOW = 0; //条目布局显示模式
    public static final int ITEM_GRIDLAYOUT_SHOW = 1; //宫格布局显示模式

    /**
     * Starts in grid mode. getLayoutResourseId, getItemViewType and convert all read this field,
     * so it decides the layout and the bind path together.
     */
    private int showType = ITEM_GRIDLAYOUT_SHOW; //显示模式

    /**
     * When false, both layouts hide the price row and show priceGone instead. In grid mode it also
     * stops the discount and full-reduction details from being shown.
     */
    boolean isShowPrice = true; //是否显示价格

    boolean isShowscqy = false; //是否显示生产企业

    /**
     * In grid mode this enables the hot-sale icon. Its negation is passed as the boolean argument
     * of updateProductNumber and of the '+' addProductCart calls.
     */
    public boolean isHomeShow; //是否在首页显示
    /**
     * Only the grid layout reads this. When true it hides the add-cart area whatever isSupportBuy
     * says.
     */
    boolean hidehomeaddcart; //是否隐藏首页的加购按钮
    boolean isSupportBuy = true; //是否支持购买 true: 表示显示购买按钮，false：表示不显示

    /**
     * May be null. Both layouts then skip the sold-out badge and the stock text, and the '+'
     * button and the quantity dialog stop with an error toast.
     */
    UserBean user; //当前用户数据
    /**
     * Passed to updateProductNumber and to the '+' addProductCart calls. The dialog path in
     * addCartNumber passes 0 in that argument instead.
     */
    private int bussinessType = 0; //加入购物车的业务类型

    /**
     * Together with storeIntegral, this controls the store points line in grid mode. That line
     * appears only when both are set and neither the full-reduction text nor the special-price
     * block is visible.
     */
    private boolean showJifen;  //是否显示积分
    private ActivityIntegral storeIntegral; //是否有店铺积分优惠活动

    /**
     * Starts without a list. initData, or the other constructor, must supply one before addNewData
     * runs, because addNewData reads getmDatas().size().
     */
    public ItemProductShowViewAdapter(Context mContext) {
        super(mContext, null);
    }

    public ItemProductShowViewAdapter(Context mContext, List<ProductInfoBean> data) {
        super(mContext, data);
    }

    /**
     * Replaces the current list with a new growable ArrayList. It sends no notify call, so the
     * caller must refresh the view if rows were already shown.
     */
    public void initData() {
        ArrayList<ProductInfoBean> datas = new ArrayList<>();
        setmDatas(datas);
    }

    /**
     * Appends the new items and notifies only the inserted range. For example, with 20 existing
     * items and 10 new ones it calls notifyItemRangeInserted(20, 10). The current list must accept
     * addAll.
     */
    public void addNewData(List<ProductInfoBean> datas) {
        int oldSize = getmDatas().size();
        getmDatas().addAll(datas);
        notifyItemRangeInserted(oldSize, datas.size());
    }

    public void setShowJifen(boolean showJifen) {
        this.showJifen = showJifen;
    }

    public void setStoreIntegral(ActivityIntegral storeIntegral) {
        this.storeIntegral = storeIntegral;
    }

    public void setHomeShow(boolean homeShow) {
        isHomeShow = homeShow;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setShowscqy(boolean showscqy) {
        isShowscqy = showscqy;
    }

    public void setSupportBuy(boolean supportBuy) {
        isSupportBuy = supportBuy;
    }

    public void setHidehomeaddcart(boolean hidehomeaddcart) {
        this.hidehomeaddcart = hidehomeaddcart;
    }

    public ItemProductShowListener getItemProductShowListener() {
        return itemProductShowListener;
    }

    public void setItemProductShowListener(ItemProductShowListener itemProductShowListener) {
        this.itemProductShowListener = itemProductShowListener;
    }

    /**
     * Picks the row layout resource from the current showType.
     */
    @Override
    protected int getLayoutResourseId() {
        if (showType == ITEM_LINERLAYOUT_SHOW) {
            return R.layout.item_product_line;
        } else {
            return R.layout.item_product_grid;
        }
    }

    /**
     * Returning showType means that after setShowType, holders built for the other layout are not
     * handed to this one.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    /**
     * Optional. Every use below checks it for null, so without a listener, clicks do nothing and
     * cart changes are never refreshed on screen.
     */
    private ItemProductShowListener itemProductShowListener;

    /**
     * Overwritten on every grid bind, so it holds the position bound most recently in grid mode.
     * Line-mode binds never change it.
     */
    private int scorllPosition;

    public int getScorllPosition() {
        return scorllPosition;
    }

    /**
     * All per-item drawing happens in the two update methods. They reuse many of the same view ids
     * but draw them differently.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean entity, int position) {
        if (showType == ITEM_LINERLAYOUT_SHOW) {
            updateLineProductLayout(holder, entity, position);
        } else {
            updateGridProductLayout(holder, entity, position);
        }
    }

    /**
     * 更新商品数量，当数量大于0的时候，修改数量，当数量等于0的时候，删除上人品
     *
     * @param goods     商品数据
     * @param itemValue 商品数量
     */
    private void modifyCartNumber(ProductInfoBean goods, float itemValue, int position) {
        // Opened here. Each of the three callbacks below closes it, so any new callback branch
        // must close it too.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Sends the absolute new quantity itemValue, not a difference. The grid '-' handler may
        // pass 0 here, and the method's doc comment says 0 removes the product.
        ShopCartService.getInstance().updateProductNumber(user, goods, itemValue,
                bussinessType, !isHomeShow, new CartCallBack() {
                    @Override
                    public void success(AddCartData addCartData) {
                        //更新列表的数量
                        ProductInfoBean productData = getmDatas().get(position);
                        productData.setCartNumber(addCartData.getCartOrderitem().getNumber());
                        if (itemProductShowListener != null) {
                            itemProductShowListener.updateItemNotifyItem(position);
                        }

                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String error, String path) {
                        // On failure the adapter only shows a toast. The item keeps whatever cart
                        // number it already had, including a value set before the request by the
                        // grid '-' handler.
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    /**
     * 加购
     *
     * @param goods
     * @param number
     */
    private void addCartNumber(ProductInfoBean goods,
                               float number, int position) {
        // Used only by the quantity dialog. Unlike the '+' path, it passes 0 and 0 for the two int
        // arguments and always true for the boolean.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user, goods, number, 0, 0, true,
                new CartCallBack() {
                    @Override
                    public void success(AddCartData addCartData) {
                        // Same write-back as in modifyCartNumber: the server's quantity is stored
                        // on the item at the bound position, then the listener is asked to refresh
                        // it.
                        ProductInfoBean productData = getmDatas().get(position);
                        productData.setCartNumber(addCartData.getCartOrderitem().getNumber());
                        if (itemProductShowListener != null) {
                            itemProductShowListener.updateItemNotifyItem(position);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }

                    @Override
                    public void failed(String error, String path) {
                        // When the message contains both 库存 and 只剩, the adapter replaces it with
                        // stock it computes itself through showStock. It uses the same limitStock
                        // setting, user region and sale price type as the stock text in the rows.
                        // For example, a computed stock of 5 shows "该商品库存只剩5.0". This branch reads
                        // user, so it expects the user to be set.
                        if (error.contains("库存") && error.contains("只剩")) {
                            boolean limitStock = false;
                            if (getApp().getAppConfigMapList().containsKey("limitStock")) {
                                limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
                            }
                            float stock = goods.showStock(getApp().getBasicCompanyID(), getApp().isCheckStock(),
                                    limitStock, user.getUseStockRegion(), getApp().getSalePriceType());
                            Toast.makeText(mContext, "该商品库存只剩" + stock, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    /**
     * '+' 加购的回调（宫格与条目共用）
     */
    private CartCallBack plusCartCallBack(ProductInfoBean data, int position) {
        // Shared by the '+' buttons of both layouts. It writes the new quantity into the captured
        // bean itself instead of looking the item up by position.
        return new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                // itemNumber() supplies the quantity here, whereas the other callbacks read
                // getCartOrderitem().getNumber().
                data.setCartNumber(addCartData.itemNumber());
                if (itemProductShowListener != null) {
                    itemProductShowListener.updateItemNotifyItem(position);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String error, String path) {
                // For stock or purchase-limit errors that come with a non-empty path, path is
                // parsed as a float and stored as the cart number, and the row is refreshed. For
                // example, path "12" sets the cart number to 12.0. The error text is shown in
                // every case.
                if ((error.contains("库存") || error.contains("限购")) && !TextUtils.isEmpty(path)) {
                    float productNumber = Float.parseFloat(path);
                    data.setCartNumber(productNumber);
                    if (itemProductShowListener != null) {
                        itemProductShowListener.updateItemNotifyItem(position);
                    }
                }
                MyToast.show(error);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String error) {
                MyToast.show(error);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        };
    }

    /**
     * 更新宫格布局
     *
     * @param holder
     * @param data
     * @param position
     */
    private void updateGridProductLayout(BaseRecyclerViewHolder holder, final ProductInfoBean data,
                                         final int position) {
        // Recorded before any view work. See scorllPosition.
        scorllPosition = position;
        ImageView productHoticon = holder.getView(R.id.productHoticon);  //热销商品的图标

        RelativeLayout productImageRl = holder.getView(R.id.productImageRl);
        ImageView productImage = holder.getView(R.id.gridProduct_img);
        ImageView productOutStock = holder.getView(R.id.productOutStock); //售罄图标
        // Every badge and optional row starts hidden because holders are reused. The later
        // branches mostly only turn views on, so a view left visible by a previous item would
        // otherwise stay visible.
        productOutStock.setVisibility(View.GONE);

        LinearLayout jifenDesLy = holder.getView(R.id.jifenDesLy);
        TextView jifenDesTv = holder.getView(R.id.jifenDesTv);
        jifenDesLy.setVisibility(View.GONE);

        TextView manjianpLabel = holder.getView(R.id.manjianpLabel);
        manjianpLabel.setVisibility(View.GONE);  //满减图标信息

        ImageView tjLabel = holder.getView(R.id.tjLabel);
        tjLabel.setVisibility(View.GONE);

        LinearLayout proTejiaShowLy = holder.getView(R.id.proTejiaShowLy);
        TextView discountTitleTv = holder.getView(R.id.discountTitleTv);
        TextView discountZk = holder.getView(R.id.discountZk);
        proTejiaShowLy.setVisibility(View.GONE);

        LinearLayout ypdjLy = holder.getView(R.id.ypdjLy);
        TextView ypdjTv = holder.getView(R.id.ypdjTv);
        ypdjLy.setVisibility(View.GONE);


        TextView productNameTv = holder.getView(R.id.gridProduct_name);

        //有效期
        LinearLayout pDateLy = holder.getView(R.id.pDateLy);
        TextView pdateTv = holder.getView(R.id.pdateTv);
        // The date row appears only when the app setting is on and the item has a non-empty
        // expiration date.
        if (getApp().isShowExpirationdate()) {
            if (!TextUtils.isEmpty(data.getExpirationdate())) {
                pdateTv.setText(data.getExpirationdate());
                pDateLy.setVisibility(View.VISIBLE);
            } else {
                pDateLy.setVisibility(View.GONE);
            }
        } else {
            pDateLy.setVisibility(View.GONE);
        }

        ImageView miaoshaIcon = holder.getView(R.id.mainMiaoshaIcon); //秒杀图标
        miaoshaIcon.setVisibility(View.GONE);

        TextView showscqyTv = holder.getView(R.id.showscqyTv); //生产企业
        showscqyTv.setVisibility(View.GONE);

        //正常价格
        PriceTextView priceTv = holder.getView(R.id.gridProduct_price); //商品价格

        TextView stockNumTv = holder.getView(R.id.gridProductStockNum);   //商品库存

        ImageView clockIcom = holder.getView(R.id.clockIcom);  //锁定秒杀价格图片
        TextView msdjTv = holder.getView(R.id.msdjTv);  //锁定秒杀价格图片

        clockIcom.setVisibility(View.GONE);
        msdjTv.setVisibility(View.GONE);

        LinearLayout leftContentLy = holder.getView(R.id.leftContentLy);
        leftContentLy.setVisibility(View.GONE);


        LinearLayout priceLy = holder.getView(R.id.gridProduct_priceLy);
        TextView priceGone = holder.getView(R.id.priceGone);
        priceGone.setVisibility(View.GONE);

        TextView productCouponTv = holder.getView(R.id.product_miaoshaPrice);  //秒杀价格

        //价格标签
        TextView discountLabel = holder.getView(R.id.discountLabel); //商品打折标签
        discountLabel.setVisibility(View.GONE);
        productCouponTv.setVisibility(View.GONE);

        //加减购物车的点击
        ImageView cartReduce = holder.getView(R.id.cart_reduce);
        cartReduce.setVisibility(View.GONE);
        EditText cartnumberEt = holder.getView(R.id.cartnumberEt);
        ImageView cartAdd = holder.getView(R.id.cart_add);

        LinearLayout cartAddLy = holder.getView(R.id.cartAddLy);

        ImageView productFrame = holder.getView(R.id.productFrame);
        productFrame.setVisibility(View.GONE);

        //商品图片外框显示的图片信息
        String productframepic = data.getProductframepic();

        //如果选中热销商品显示
        if (getApp().getBasicCompanyID() == 1) {
            if (isHomeShow && data.getPubmaintype() >= 1) {
                productHoticon.setVisibility(View.VISIBLE);
            } else {
                productHoticon.setVisibility(View.GONE);
            }
        } else {
            if (isHomeShow && data.getMaintype() >= 1) {
                productHoticon.setVisibility(View.VISIBLE);
            } else {
                productHoticon.setVisibility(View.GONE);
            }
        }

        // hidehomeaddcart takes priority over isSupportBuy.
        if (hidehomeaddcart) {
            cartAddLy.setVisibility(View.GONE);

        } else {
            if (isSupportBuy) {
                cartAddLy.setVisibility(View.VISIBLE);
            } else {
                cartAddLy.setVisibility(View.GONE);
            }
        }

        int salePriceType = getApp().getSalePriceType();
        String priceUnit = "";

        // With sale price type 1 the box shows the whole number from getCartShowNumber. Otherwise
        // it shows the raw float cart number, so 3 appears as "3.0". The '-' button and the number
        // box are shown only when the count is above zero.
        if (salePriceType == 1) {
            int priceNumber = data.getCartShowNumber();
            if (priceNumber > 0) {
                cartnumberEt.setText("" + priceNumber);
                cartReduce.setVisibility(View.VISIBLE);
                cartnumberEt.setVisibility(View.VISIBLE);
            } else {
                cartnumberEt.setText("");
                cartReduce.setVisibility(View.GONE);
                cartnumberEt.setVisibility(View.GONE);
            }
        } else {
            float priceNumber = data.getCartNumber();
            if (priceNumber > 0) {
                cartnumberEt.setText("" + priceNumber);
                cartReduce.setVisibility(View.VISIBLE);
                cartnumberEt.setVisibility(View.VISIBLE);
            } else {
                cartnumberEt.setText("");
                cartReduce.setVisibility(View.GONE);
                cartnumberEt.setVisibility(View.GONE);
            }
        }

        // Shown only when requested. Otherwise the earlier reset keeps it hidden.
        if (isShowscqy) {
            showscqyTv.setText(data.getProductioncompany()); //生产企业
            showscqyTv.setVisibility(View.VISIBLE);
        }

        // Read from the app's config map as text. Boolean.parseBoolean returns true only for
        // "true" in any letter case, so any other value or a missing key gives false. Used by the
        // sold-out badge and the stock text below.
        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        //----------事件点击------------------
        productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }

            }
        });

        productNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }
            }
        });

        // Does nothing when the cart is already at 0. Above the minimum purchase quantity it steps
        // down through reduceCartNumber. At or below the minimum it drops straight to 0; for
        // example, a cart of 2 with minimum 2 becomes 0. The new value is stored and the row
        // refreshed before the request is sent.
        cartReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击减按钮
                float itemValue = data.getCartNumber();
                if (itemValue == 0) {
                    return;
                }
                float minNumber = data.getMinnumber();
                if (itemValue > minNumber) {
                    itemValue = ShopCartService.getInstance().reduceCartNumber(itemValue, minNumber);
                } else {
                    itemValue = 0;
                }

                //更新列表的值信息
                data.setCartNumber(itemValue);
                if (itemProductShowListener != null) {
                    itemProductShowListener.updateItemNotifyItem(position);
                }

                modifyCartNumber(data, itemValue, position);
            }
        });

        //点击输入框
        cartnumberEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断用户是否登录
                if (user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                final EditText inputServer = new EditText(mContext);
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                inputServer.setText(cartnumberEt.getText());
                // Sale price type 1 allows whole numbers only. Other types also allow decimals.
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }


                inputServer.setSelectAllOnFocus(true); //是否全选输入框数据

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请输入数量").setView(inputServer)
                        .setNegativeButton("取消", null);

                // The minimum is read when the dialog opens and used when OK is pressed.
                final float minBuyNumber = data.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputName = inputServer.getText().toString();
                        if (TextUtils.isEmpty(inputName)) {
                            MyToast.show("请输入数量");
                            return;
                        }
                        // Inputs longer than 9 characters are rejected before parsing. Nine digits
                        // stay below the int limit of 2,147,483,647, so Integer.parseInt cannot
                        // overflow here.
                        if (inputName.length() > 9) {
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        // For sale price type 1 the input counts multiples of the minimum purchase
                        // quantity. For example, input 3 with minimum 2.5 gives 7.5, which then
                        // goes through CommonUtil.formatScale2. For other types the input is the
                        // quantity itself and must be at least the minimum, so 1.5 is rejected
                        // when the minimum is 2.
                        if (getApp().getSalePriceType() == 1) {
                            int input = Integer.parseInt(inputName);
                            if (input < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            float dou = input;
                            dou = dou * minBuyNumber;
                            dou = CommonUtil.formatScale2(dou);
                            addCartNumber(data, dou, position);
                        } else {
                            float dou = Float.valueOf(inputName);
                            if (dou < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            addCartNumber(data, dou, position);
                        }

                    }
                });

                // show() must come first. The EditText has no layout params until the dialog
                // installs it, and the cast to FrameLayout.LayoutParams needs those params. The
                // margins are raw pixels.
                builder.show();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                params.setMargins(50, 40, 50, 20);  //这里是4个参数分布代表左、上、右、下
                inputServer.setLayoutParams(params);

                // Puts the cursor after the pre-filled number. setSelectAllOnFocus above then
                // applies only when the box gains focus.
                inputServer.setSelection(inputServer.getText().length()); //设置当前光标停留在输入框的后面

            }
        });

        // Computes the next quantity from the current count and the minimum through
        // ShopCartService.addCartNumber, then sends it. Nothing changes in the list until
        // plusCartCallBack runs.
        cartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断用户是否登录
                if (user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                //点击加按钮
                float itemValue = data.getCartNumber();
                float minNumber = data.getMinnumber();
                itemValue = ShopCartService.getInstance().addCartNumber(itemValue, minNumber);

                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

                ShopCartService.getInstance().addProductCart(user, data, itemValue, bussinessType,
                        0, !isHomeShow, plusCartCallBack(data, position));
            }
        });


        TextView manjianTv = holder.getView(R.id.manjianTv); //满减信息
        // The full-reduction text and the estimated-price block start hidden. Only the
        // FULLREDUCTION branch below shows them.
        manjianTv.setVisibility(View.GONE);

        RelativeLayout mzPriceRl = holder.getView(R.id.mzPriceRl);
        mzPriceRl.setVisibility(View.GONE);
        PriceTextView mzPriceTv = holder.getView(R.id.mzPriceTv);
        TextView mzIcon = holder.getView(R.id.mzIcon); //满折的打折信息


        //动态修改图片的宽度，使图片更加的灵活
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                // 在Runnable对象的run()方法中执行操作
                int width = productImageRl.getWidth();
                ViewGroup.LayoutParams params = productImageRl.getLayoutParams();
                if (data.getCompanyid() == 13) {
                    int padding = DensityUtil.dp2px(mContext, 20);
                    productImage.setPadding(padding, padding, padding, padding * 2);
                } else {
                    int padding = DensityUtil.dp2px(mContext, 5);
                    productImage.setPadding(padding, padding, padding, padding);
                }
                params.height = (int) (width * 1.2); //高度设为宽度的1.2倍
                productImageRl.setLayoutParams(params);
                productOutStock.setLayoutParams(params);
            }
        };
        // 在视图布局完成后执行操作的方法
        productImageRl.post(runable);

        //更新商品的数据信息
        if (user != null) {
            boolean isCheckStock = getApp().isCheckStock();
            float regionStock = data.getRegionStock(getApp().getBasicCompanyID(), isCheckStock,
                    limitStock, user.getUseStockRegion());
            if (regionStock <= 0) {
                productOutStock.setVisibility(View.VISIBLE);
            }
        }
        // Without an image name the default product picture loads. Otherwise the URL is the server
        // URL plus "product/" plus the name. A failed load falls back to the same default picture,
        // both in the listener and through error().
        if (TextUtils.isEmpty(data.getFirstProductImageName())) {
            Glide.with(mContext)
                    .load(R.drawable.productdefaults)
                    .into(productImage);
        } else {
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(mContext, 10);
            glideRoundTransform.setExceptCorner(false, false, true, true);

            String url = getApp().getAppServerUrl() + "product/" + data.getFirstProductImageName();

            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            productImage.setImageResource(R.drawable.productdefaults);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .error(R.drawable.productdefaults)
                    .into(productImage);
        }

        String shortNameStr = "";

        // Company id 15 passes false as the second argument of getSyntheticalName; every other
        // company passes true. Both read the common-name setting from getApp().
        if (data.getCompanyid() == 15) {
            shortNameStr = data.getSyntheticalName(getApp().getPackshowName(),
                    false, getApp().isShowCommonName());
        } else {
            shortNameStr = data.getSyntheticalName(getApp().getPackshowName(),
                    true, getApp().isShowCommonName());
        }

        productNameTv.setText(shortNameStr);

        //设置满减的信息

        float priceText = data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()); //获取商品的实际价格
        boolean pricecompany = false;
        // The price unit can be shown only with sale price type 0.
        if (getApp().getSalePriceType() == 0) {
            pricecompany = getApp().isPricecompany(); //价格是否带单位
        }

        // Shows the price with a ¥ sign by default. The left-label branch further down may replace
        // this text.
        productCouponTv.setText("¥" + priceText);

        float discountPrice;
        float discount;
        boolean isHavezhekeActivity = false;
        // Activity details are considered only when there is an activity type and a non-zero
        // activity id.
        if (data.getActivitytype() != null && data.getActivityid() != 0) {
            // When a discount object exists, isHavezhekeActivity is set to true even if the
            // display checks below fail. That flag later decides which frame is drawn.
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) { //折扣
                ActivityDiscount activityDiscount = data.getActivityDiscount();
                if (activityDiscount == null) {
                    isHavezhekeActivity = false;
                } else {
                    isHavezhekeActivity = true;
                    discountPrice = data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber());

                    // Details appear only when prices are shown and the promote price is not
                    // 888888.0F. When maindiscount is 1, the flash-sale icons are shown; otherwise
                    // the special-price block is shown.
                    if (isShowPrice && data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()) != 888888.0F) {
                        if (data.getMaindiscount() == 1) { //显示秒杀折扣
                            miaoshaIcon.setVisibility(View.VISIBLE);
                            clockIcom.setVisibility(View.VISIBLE);
                            msdjTv.setVisibility(View.VISIBLE);
                        } else {
                            discountTitleTv.setText(activityDiscount.getActivityname());
                            // byDiscount multiplies the rate by 10, so 0.5 shows "立享5.0折".
                            if (activityDiscount.getAdtype().equals("byDiscount")) { //APP的打折
                                discount = activityDiscount.getDiscount() * 10;
                                discountZk.setText("立享" + discount + "折");
                            } else if (activityDiscount.getAdtype().equals("byPrice")) { //APP的定价
                                // byPrice shows a price drop only when the promote price is above
                                // the card price by more than 2. For example, 20 against 15 shows
                                // "直降5.0元". A gap of 1.5, or a promote price that is not higher,
                                // shows the generic slogan.
                                if (discountPrice > priceText) { //活动价格大于最新的价格才显示
                                    discount = discountPrice - priceText;
                                    if (discount > 2) {
                                        discountZk.setText("直降" + discount + "元");
                                    } else {
                                        discountZk.setText("优惠好价疯抢中");
                                    }

                                } else {
                                    discountZk.setText("优惠好价疯抢中");
                                }

                            }

                            tjLabel.setVisibility(View.VISIBLE);
                            proTejiaShowLy.setVisibility(View.VISIBLE);

                            clockIcom.setVisibility(View.GONE);
                            msdjTv.setVisibility(View.GONE);
                        }
                    }

                }
                manjianTv.setVisibility(View.GONE);
            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) { //满减

                ActivityFullreduction activityFullreduction = data.getActivityFullreduction();
                // Needs the activity object, shown prices, and a promote price other than
                // 888888.0F. Otherwise no activity is flagged for the frame logic.
                if (activityFullreduction == null || !isShowPrice
                        || data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()) == 888888.0F) {
                    isHavezhekeActivity = false;
                } else {
                    isHavezhekeActivity = true;

                    String actName;
                    float zhekouzhi = 0f;
                    // Several description lines are joined with spaces, so ["A","B"] becomes "A
                    // B". More than one line removes the red frame background; a single line keeps
                    // it with padding.
                    if (activityFullreduction.getFulldesContentList() != null && activityFullreduction.getFulldesContentList().size() > 0) {
                        actName = "";
                        for (int i = 0; i < activityFullreduction.getFulldesContentList().size(); i++) {
                            String text = activityFullreduction.getFulldesContentList().get(i);
                            if (i < activityFullreduction.getFulldesContentList().size() - 1) {
                                text += " ";
                            }
                            actName += text;
                        }
                        if (activityFullreduction.getFulldesContentList().size() > 1) {
                            manjianTv.setBackground(null);
                        } else {
                            manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            manjianTv.setPadding(8, 3, 8, 3);
                        }

                        // zhekouzhi becomes the largest fulldiscount times 10 among the intervals.
                        // For example, 0.9 and 0.8 give 9.0. It starts at 0, so only positive
                        // values count.
                        for (ActivityFullreductionInterval interval : activityFullreduction.getAfilist()) {
                            if (zhekouzhi < FloatUtil.mul(interval.getFulldiscount(), 10)) {
                                zhekouzhi = FloatUtil.mul(interval.getFulldiscount(), 10);
                            }
                        }

                    } else {
                        // With no description list, the activity's own description and
                        // fulldiscount are used.
                        actName = activityFullreduction.getFulldesContent(); //活动描述名称
                        manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                        manjianTv.setPadding(8, 3, 8, 3);
                        zhekouzhi = FloatUtil.mul(activityFullreduction.getFulldiscount(), 10);
                    }

                    manjianTv.setText(actName);
                    manjianTv.setVisibility(View.VISIBLE);

                    // For bytype 1, the estimated price is priceText times fulldiscount, formatted
                    // by formatPriceOne. For example, 100 and 0.9 give an estimate based on 90.
                    // The rate text is set only when zhekouzhi is above 0.
                    if (activityFullreduction.getBytype() == 1) {
                        mzPriceTv.setPriceText(CommonUtil.formatPriceOne(FloatUtil.mul(priceText, activityFullreduction.getFulldiscount())));
                        if (zhekouzhi > 0) {
                            mzIcon.setText(zhekouzhi + "折预估价");
                        }
                        mzPriceRl.setVisibility(View.VISIBLE);
                    } else {
                        mzPriceRl.setVisibility(View.GONE);
                    }

                    // Company id 1 gets the cross-store label; other companies get "满". An aftype
                    // other than BYAMOUNT or BYNUMBER leaves the label hidden.
                    if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {
                        if (activityFullreduction.getCompanyid() == 1) {
                            manjianpLabel.setText("跨店满减");
                        } else {
                            manjianpLabel.setText("满");
                        }

                        manjianpLabel.setVisibility(View.VISIBLE);
                    } else if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)) {
                        if (activityFullreduction.getCompanyid() == 1) {
                            manjianpLabel.setText("跨店满折");
                        } else {
                            manjianpLabel.setText("满");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);

                    }
                }
            }
        }


        // With no frame picture, a frame appears only for a flagged activity on an item whose
        // hideframe is 0. A discount uses the activity frame plus the special-price label and
        // price; any other activity uses the default frame.
        if (TextUtils.isEmpty(productframepic)) { //如果商品图片外框为空

            //如果没有外框的图片信息，但是有活动优惠信息
            if (isHavezhekeActivity && data.getHideframe().intValue() == 0) {
                if (data.getActivityDiscount() != null) {

                    Glide.with(mContext)
                            .load(R.drawable.activityframe)
                            .into(productFrame);

                    discountLabel.setText("特价");
                    discountLabel.setVisibility(View.VISIBLE); //商品打折标签
                    productCouponTv.setVisibility(View.VISIBLE); //秒杀价格
                    leftContentLy.setVisibility(View.VISIBLE);
                } else {

                    Glide.with(mContext)
                            .load(R.drawable.defaultframe)
                            .into(productFrame);
                    leftContentLy.setVisibility(View.GONE);

                }

                productFrame.setVisibility(View.VISIBLE);
            } else { //没有图片，也没有优惠
                productFrame.setVisibility(View.GONE);
                leftContentLy.setVisibility(View.GONE);
            }
        } else { //外框有图片信息
            // With a frame picture, hideframe 0 shows the frame from the server. The top-left
            // label appears only when showleftlabel is 1 and the label content is not empty.
            if (data.getHideframe().intValue() == 0) {
                // 图片左上角提示信息
                if (data.getShowleftlabel() != null &&
                        data.getShowleftlabel() == 1 && !TextUtils.isEmpty(data.getLeftlabelcontent())) {

                    // The content "价格" keeps the ¥ price text, with the discount tag only when a
                    // discount object exists. Any other content replaces the price text with the
                    // label content itself.
                    if (data.getLeftlabelcontent().equals("价格")) {
                        if (data.getActivityDiscount() != null) {
                            discountLabel.setVisibility(View.VISIBLE); //商品打折标签
                        } else {
                            discountLabel.setVisibility(View.GONE);
                        }

                        productCouponTv.setVisibility(View.VISIBLE); //秒杀价格
                    } else {
                        productCouponTv.setText(data.getLeftlabelcontent());
                        discountLabel.setVisibility(View.GONE); //商品打折标签
                        productCouponTv.setVisibility(View.VISIBLE); //秒杀价格
                    }

                    leftContentLy.setVisibility(View.VISIBLE);
                }

                // Built the same way as the product image URL. A failed load falls back to the
                // activity frame picture.
                String url = getApp().getAppServerUrl() + "product/" + productframepic;
                Glide.with(mContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL) //ALL 表示缓存原始图片和缩放图片   默认表示通过策略选择
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                productFrame.setImageResource(R.drawable.activityframe);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .error(R.drawable.activityframe)
                        .into(productFrame);
                productFrame.setVisibility(View.VISIBLE);
            } else {
                productFrame.setVisibility(View.GONE);
            }
        }

        // Depends on the visibility set by the activity section above, so it must stay after it.
        // If neither promotion row is showing, store points take priority, then the grade, then
        // the drug specification.
        if (manjianTv.getVisibility() == View.GONE && proTejiaShowLy.getVisibility() == View.GONE) {
            if (showJifen && storeIntegral != null) {
                jifenDesTv.setText("每满" + storeIntegral.getFullprice() + "元送" + storeIntegral.getFullnumber() + "积分");
                jifenDesLy.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(data.getGrade())) {
                    ypdjTv.setText("等级：" + data.getGrade());
                } else {
                    ypdjTv.setText("药品规格：" + data.getNorms());
                }
                ypdjLy.setVisibility(View.VISIBLE);
            }
        }

        //更新商品的数据信息
        priceTv.setPriceTextWithCompany(priceText, data.getCompany(), pricecompany);
        boolean isCheckStock = getApp().isCheckStock();
        // Stock text appears only when stock is not hidden and the user is known. priceUnit is
        // always empty here, so a unit is appended only when pricecompany is true. For example, a
        // stock of 12 shows "库存剩余12.0".
        if (!getApp().isHideStock() && user != null) {
            float stock = data.showStock(getApp().getBasicCompanyID(), isCheckStock, limitStock,
                    user.getUseStockRegion(), getApp().getSalePriceType());
            stockNumTv.setText("库存剩余" + stock + (pricecompany ? data.getCompany() : priceUnit));
            stockNumTv.setVisibility(View.VISIBLE);
        } else {
            stockNumTv.setVisibility(View.GONE);
        }

        // Decided last, so price hiding holds whatever the branches above did to the price views.
        if (isShowPrice) {
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新条目布局
     */
    private void updateLineProductLayout(BaseRecyclerViewHolder holder, final ProductInfoBean data,
                                         final int position) {
        // The whole row is also clickable and reports the same item click as the image.
        LinearLayout pLy = holder.getView(R.id.pLy);

        TextView manjianpLabel = holder.getView(R.id.manjianpLabel);
        manjianpLabel.setVisibility(View.GONE);  //满减图标信息

        ImageView productImage = holder.getView(R.id.line_productImg);
        ImageView productOutStock = holder.getView(R.id.productOutStock);
        productOutStock.setVisibility(View.GONE);

        TextView productNameTv = holder.getView(R.id.line_prodcutName);
        TextView ypqyTv = holder.getView(R.id.line_ypqyTv);

        LinearLayout pdateLy = holder.getView(R.id.pdateLy);
        TextView pdateTv = holder.getView(R.id.pdateTv);
        PriceTextView productPriceTv = holder.getView(R.id.line_productPrice); //商品价格
        ImageView ivPriceIcon = holder.getView(R.id.line_priceIcon); //商品价格图标
        // The price arrow and the discount tag start hidden. The cost-price and activity sections
        // below decide whether they show.
        ivPriceIcon.setVisibility(View.GONE);
        PriceTextView productOldPrice = holder.getView(R.id.line_oriPrice); //商品原价

        TextView stockNumTv = holder.getView(R.id.line_productStockNum); //商品库存
        TextView productCoupon = holder.getView(R.id.line_discountLabel); //商品打折标签
        productCoupon.setVisibility(View.GONE);
        TextView manjianTv = holder.getView(R.id.line_manjianTv); //满减信息

        TextView priceGone = holder.getView(R.id.linePriceGone);

        LinearLayout priceLy = holder.getView(R.id.lineProduct_PriceLy);

        // The line layout obeys isSupportBuy only; hidehomeaddcart has no effect here.
        LinearLayout addCartLy = holder.getView(R.id.addCartLy);
        if (isSupportBuy) {
            addCartLy.setVisibility(View.VISIBLE);
        } else {
            addCartLy.setVisibility(View.GONE);
        }

        //更新商品的数据信息
        if (user != null) {
            boolean limitStock = false;
            if (getApp().getAppConfigMapList().containsKey("limitStock")) {
                limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
            }
            boolean isCheckStock = getApp().isCheckStock();
            float regionStock = data.getRegionStock(getApp().getBasicCompanyID(), isCheckStock,
                    limitStock, user.getUseStockRegion());
            if (regionStock <= 0) {
                productOutStock.setVisibility(View.VISIBLE);
            }
        }

        // The line layout reads the common-name flag from the config map key, while the grid uses
        // getApp().isShowCommonName().
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), productImage);

        if (data.getCompanyid() == 15) {
            productNameTv.setText(data.getSyntheticalName(getApp().getPackshowName(),
                    false, showCommonName));
        } else {
            productNameTv.setText(data.getSyntheticalName(getApp().getPackshowName(),
                    true, showCommonName));
        }

        // The second line shows the producer when isShowscqy is set, otherwise the specification.
        // It is hidden in favour of the date row when an expiration date is shown.
        if (isShowscqy) {
            ypqyTv.setText(data.getProductioncompany()); //生产企业
        } else {
            ypqyTv.setText(data.getGuige(false)); //规格
        }

        if (getApp().isShowExpirationdate() && !TextUtils.isEmpty(data.getExpirationdate())) {
            pdateTv.setText(data.getExpirationdate());
            pdateLy.setVisibility(View.VISIBLE);
            ypqyTv.setVisibility(View.GONE);
        } else {
            pdateLy.setVisibility(View.GONE);
            ypqyTv.setVisibility(View.VISIBLE);
        }

        //加减购物车的点击
        ImageView cartReduce = holder.getView(R.id.cart_reduce);
        EditText cartnumberEt = holder.getView(R.id.cartnumberEt);
        ImageView cartAdd = holder.getView(R.id.cart_add);

        int salePriceType = getApp().getSalePriceType();
        String priceUnit = "";
        // Only the number text is set here. Unlike the grid, the '-' button and the box stay
        // visible even at zero.
        if (salePriceType == 1) {
            int priceNumber = data.getCartShowNumber();
            if (priceNumber > 0) {
                cartnumberEt.setText("" + priceNumber);
            } else {
                cartnumberEt.setText("");
            }
        } else {
            float priceNumber = data.getCartNumber();
            if (priceNumber > 0) {
                cartnumberEt.setText("" + priceNumber);
            } else {
                cartnumberEt.setText("");
            }
        }

        //-------------------点击事件------------------------------

        productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }

            }
        });
        pLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }
            }
        });

        // Uses the same step-down rule as the grid, but changes nothing locally. The list is
        // updated only when modifyCartNumber succeeds.
        cartReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击减按钮
                float itemValue = data.getCartNumber();
                if (itemValue == 0) {
                    return;
                }
                float minNumber = data.getMinnumber();

                if (itemValue > minNumber) {
                    itemValue = ShopCartService.getInstance().reduceCartNumber(itemValue, minNumber);
                } else {
                    itemValue = 0;
                }

                modifyCartNumber(data, itemValue, position);
            }
        });

        // Used by the stock text near the end of this method.
        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        //点击输入框
        cartnumberEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断用户是否登录
                if (user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This dialog follows the same rules as the grid's quantity dialog: the
                // 9-character limit, whole multiples of the minimum for sale price type 1, and a
                // minimum check for other types.
                final EditText inputServer = new EditText(mContext);
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                inputServer.setText(cartnumberEt.getText());
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                inputServer.setSelectAllOnFocus(true); //是否全选输入框数据

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请输入数量").setView(inputServer)
                        .setNegativeButton("取消", null);

                final float minBuyNumber = data.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputName = inputServer.getText().toString();
                        if (TextUtils.isEmpty(inputName)) {
                            MyToast.show("请输入数量");
                            return;
                        }
                        if (inputName.length() > 9) {
                            MyToast.show("您输入的数据过大");
                            return;
                        }

                        if (getApp().getSalePriceType() == 1) {
                            int input = Integer.parseInt(inputName);
                            if (input < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }

                            float dou = input;
                            dou = dou * minBuyNumber;
                            dou = CommonUtil.formatScale2(dou);
                            addCartNumber(data, dou, position);
                        } else {
                            float dou = Float.valueOf(inputName);
                            if (dou < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            addCartNumber(data, dou, position);
                        }

                    }
                });

                // As in the grid, show() must run before the layout params are read and cast.
                builder.show();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                params.setMargins(50, 40, 50, 20);  //这里是4个参数分布代表左、上、右、下
                inputServer.setLayoutParams(params);

                inputServer.setSelection(inputServer.getText().length()); //设置当前光标停留在输入框的后面

            }
        });

        cartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断用户是否登录
                if (user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                //点击加按钮
                float itemValue = data.getCartNumber();
                float minNumber = data.getMinnumber();
                // The next quantity comes from ShopCartService. The row changes only when
                // plusCartCallBack handles the response.
                itemValue = ShopCartService.getInstance().addCartNumber(itemValue, minNumber);

                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

                ShopCartService.getInstance().addProductCart(user, data, itemValue, bussinessType,
                        0, !isHomeShow, plusCartCallBack(data, position));
            }
        });

        boolean pricecompany = false;
        if (getApp().getSalePriceType() == 0) {
            pricecompany = getApp().isPricecompany(); //价格是否带单位
        }

        //是否显示商品原价
        boolean canShowCostPrice = false;
        if (getApp().getAppConfigMapList().containsKey("showPriceArrow")) {
            canShowCostPrice = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow"));
        }

        //成本价
        float discountPrice = data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()); //获取商品的实际价格
        float costprice = data.getCostprice();

        // The cost price is shown struck through when it is above zero and enabled. If it equals
        // the current price, both the old price and the arrow are hidden. A higher cost price
        // shows the down arrow (for example, 12 against 10), and a lower one shows the up arrow.
        if (costprice > 0 && canShowCostPrice) {
            productOldPrice.setPriceTextWithCompany(costprice, data.getCompany(), pricecompany);
            productOldPrice.getPaint().setFlags(productOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productOldPrice.setVisibility(View.VISIBLE);
            if (costprice == discountPrice) {
                productOldPrice.setVisibility(View.GONE);
                ivPriceIcon.setVisibility(View.GONE);
            } else if (costprice > discountPrice) {

                ivPriceIcon.setImageResource(R.drawable.pricedown);
                ivPriceIcon.setVisibility(View.VISIBLE);
            } else {

                ivPriceIcon.setImageResource(R.drawable.priceup);
                ivPriceIcon.setVisibility(View.VISIBLE);
            }

        } else {
            productOldPrice.setVisibility(View.GONE);
            ivPriceIcon.setVisibility(View.GONE);
        }

        // A discount activity shows the discount tag and hides the old price and the arrow,
        // overriding the cost-price section above.
        if (data.getActivitytype() != null && data.getActivityid() != 0) {
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                productCoupon.setVisibility(View.VISIBLE);
                manjianTv.setVisibility(View.GONE);

                productOldPrice.setVisibility(View.GONE);
                ivPriceIcon.setVisibility(View.GONE);
            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {

                ActivityFullreduction activityFullreduction = data.getActivityFullreduction();
                if (activityFullreduction != null) {
                    String actName;
                    // Several description lines are joined with ";", so ["A","B"] becomes "A;B".
                    // Exactly one line keeps the red frame with padding.
                    if (activityFullreduction.getFulldesContentList() != null && activityFullreduction.getFulldesContentList().size() > 0) {
                        actName = "";
                        for (int i = 0; i < activityFullreduction.getFulldesContentList().size(); i++) {
                            String text = activityFullreduction.getFulldesContentList().get(i);
                            if (i < activityFullreduction.getFulldesContentList().size() - 1) {
                                text += ";";
                            }
                            actName += text;
                        }

                        if (activityFullreduction.getFulldesContentList().size() == 1) {
                            manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                            manjianTv.setPadding(8, 3, 8, 3);
                        } else {
                            manjianTv.setBackground(null);
                        }

                    } else {
                        actName = activityFullreduction.getFulldesContent(); //活动描述名称
                        manjianTv.setBackground(mContext.getDrawable(R.drawable.frame_red));
                        manjianTv.setPadding(8, 3, 8, 3);
                    }

                    manjianTv.setText(actName);
                    manjianTv.setVisibility(View.VISIBLE);
                    productCoupon.setVisibility(View.GONE);

                    // Other companies get "店铺满减" or "店铺满折" here, while the grid uses "满" in both
                    // cases.
                    if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {
                        if (activityFullreduction.getCompanyid() == 1) {
                            manjianpLabel.setText("跨店满减");
                        } else {
                            manjianpLabel.setText("店铺满减");
                        }

                        manjianpLabel.setVisibility(View.VISIBLE);
                    } else if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)) {
                        if (activityFullreduction.getCompanyid() == 1) {
                            manjianpLabel.setText("跨店满折");
                        } else {
                            manjianpLabel.setText("店铺满折");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);

                    }

                } else {
                    productCoupon.setVisibility(View.GONE);
                    manjianTv.setVisibility(View.GONE);
                }
            }

        } else {
            productCoupon.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }


        //更新商品的数据信息
        productPriceTv.setPriceTextWithCompany(discountPrice, data.getCompany(), pricecompany);
        boolean isCheckStock = getApp().isCheckStock();
        // The name is limited to one line when the stock row is shown and two lines when it is
        // hidden.
        if (!getApp().isHideStock() && user != null) {
            float stock = data.showStock(getApp().getBasicCompanyID(), isCheckStock, limitStock,
                    user.getUseStockRegion(), getApp().getSalePriceType());
            stockNumTv.setText("库存剩余" + stock + (pricecompany ? data.getCompany() : priceUnit));
            stockNumTv.setVisibility(View.VISIBLE);
            productNameTv.setMaxLines(1);
        } else {
            stockNumTv.setVisibility(View.GONE);
            productNameTv.setMaxLines(2);
        }

        if (isShowPrice) {
            priceLy.setVisibility(View.VISIBLE);
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Does nothing. Item clicks in this adapter are reported through ItemProductShowListener from
     * the per-view click handlers.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean productinfo, int position) {

    }


    /**
     * onItemViewClick reports taps on the image, the name or the row. updateItemNotifyItem is the
     * adapter's only way to get a row redrawn after a cart change, because the adapter never calls
     * notifyItemChanged itself.
     */
    public interface ItemProductShowListener {
        void onItemViewClick(ProductInfoBean productInfo, int position);

        void updateItemNotifyItem(int position);

    }
}
