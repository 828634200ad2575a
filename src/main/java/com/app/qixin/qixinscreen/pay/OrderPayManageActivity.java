/*
 * Hosts the order flow's fragments in one activity: confirm order, choose a payment method,
 * recharge selection and payment result. Callers start it through the static actionStart methods,
 * which put a fragment index, the buying user, a business type and an optional bundle into the
 * Intent. init reads these and posts a message whose what is the index and whose obj is the
 * bundle. The handler then shows the matching fragment. Fragments later call the public show
 * methods to move forward, and payBackOrder with detailBack decide where the back-confirmation
 * dialog leads.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.dsyl.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderPayManageActivity extends BaseActivity {
    /**
     * Fragment indices double as Message.what values in the handler, so each must be distinct;
     * FRAGMENT_PAYRESULT is handled as a no-op.
     */
    public static final int FRAGMENT_CONFIRMORDER = 0;//确认订单
    public static final int FRAGMENT_SELECTPAY = 1;//支付选择
    public static final int FRAGMENT_PAYRESULT = 2;//支付结果
    public static final int FRAGMENT_SELECTRECHARGE = 10;//充值
    /**
     * buyType values travel in the bundle under "buyType" and are forwarded unchanged to
     * ConfirmOrderFragment.
     */
    public static final int BUYTYPE_PRODUCTDETAIL = 0;//产品详情下单
    public static final int BUYTYPE_SHOPCART = 1;//购物车下单
    public static final int BUYTYPE_JIFEN = 2;//积分下单
    public static final int BUYTYPE_WHEEL = 3;//转盘抽奖下单

    /**
     * Stays at confirm order when the Intent carries no fragmentId.
     */
    private int fragmentIndex = FRAGMENT_CONFIRMORDER;
    private List<OrderItemBean> buyOrderProductList;
    private float orderPrice;
    private int buyType;//购买类型
    OrderPayManageActivity payActivity;
    UserBean buyUser;
    /**
     * First order of the list shown in the pay-select fragment; it is handed to showPayBackDialog
     * when the user presses back.
     */
    UserOrderInfoBean payBackOrder;
    /**
     * Set true only by showPayTypeSelectFragment, and reset to false by the pay-select path from
     * init.
     */
    boolean detailBack = false;
    /**
     * Stays 0 when no bussinessType extra is given, and is passed on to the order screens opened
     * from here.
     */
    int bussinessType = 0;
    public UserBean getBuyUser(){
        return buyUser;
    }
    public int getBussinessType(){
        return  bussinessType;
    }

    /**
     * 跳转到这个界面
     *
     * @param activity
     * @param nowFragmentIndex 业务的序号
     */
    public static void actionStart(Activity activity, int nowFragmentIndex, UserBean buyUser) {
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", nowFragmentIndex);
        intent.putExtra("buyUser",buyUser);
        activity.startActivity(intent);
    }
    /**
     * 跳转到这个界面
     *
     * @param activity  发起跳转的界面
     * @param orderItemList      订单列表
     */
    public static void actionStart(Activity activity, int nowFragmentIndex,List<OrderItemBean> orderItemList,UserBean buyUser,int bussinessType,float totalPrice,int buyType) {
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", nowFragmentIndex);
        intent.putExtra("buyUser",buyUser);
        intent.putExtra("bussinessType",bussinessType);
        Bundle bundle = new Bundle();
        // Copies only id, pid, uid, number and companyid into fresh beans, so every other field is
        // left at OrderItemBean's defaults.
        List<OrderItemBean> tempOrderItemList = new ArrayList<OrderItemBean>();
        for (OrderItemBean order : orderItemList){
            OrderItemBean temp = new OrderItemBean();
            temp.setId(order.getId());
            temp.setPid(order.getPid());
            temp.setUid(order.getUid());
            temp.setNumber(order.getNumber());
            temp.setCompanyid(order.getCompanyid());
            tempOrderItemList.add(temp);
        }
        // The cast needs the runtime list to be Serializable, as the ArrayList built above is.
        bundle.putSerializable("productList", (Serializable) tempOrderItemList);
        bundle.putFloat("totalPrice",totalPrice);
        bundle.putInt("buyType",buyType);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到这个界面
     *
     * @param activity  发起跳转的界面
     * @param orderItemList      订单列表
     */
    public static void actionStartToJifen(Activity activity, List<OrderItemBean> orderItemList,UserBean buyUser,float totalPrice) {
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_CONFIRMORDER);
        intent.putExtra("buyUser",buyUser);
        intent.putExtra("bussinessType",0);
        Bundle bundle = new Bundle();
        // Passes the caller's beans whole, unlike the copying overload, and the cast fails at
        // runtime if that list is not Serializable. No drawLogId is set, so the handler reads 0.
        bundle.putSerializable("productList", (Serializable) orderItemList);
        bundle.putFloat("totalPrice",totalPrice);
        bundle.putInt("buyType",BUYTYPE_JIFEN);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }
    /**
     * 跳转到这个界面
     *
     * @param activity  发起跳转的界面
     * @param orderItemList      订单列表
     */
    public static void actionStartToJifenWheel(Activity activity, List<OrderItemBean> orderItemList,int drawLogId,UserBean buyUser,float totalPrice) {
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_CONFIRMORDER);
        intent.putExtra("buyUser",buyUser);
        intent.putExtra("bussinessType",0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", (Serializable) orderItemList);
        bundle.putFloat("totalPrice",totalPrice);
        // Of the start methods, only this one sets drawLogId, which the handler forwards to
        // ConfirmOrderFragment.
        bundle.putInt("drawLogId",drawLogId);
        bundle.putInt("buyType",BUYTYPE_WHEEL);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到支付界面
     *
     * @param activity  发起跳转的界面
     * @param productOrder      订单列表
     * @param userBean 用户对象
     *
     */
    public static void actionStart_Pay(Activity activity,List<UserOrderInfoBean> productOrder,UserBean userBean,int bussinessType,float totalPrice,boolean showBargain ) {
        // Opens straight at the pay-select step. The total goes under "totalMoney", not
        // "totalPrice" as in the confirm-order bundles.
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_SELECTPAY);
        intent.putExtra("buyUser",userBean);
        intent.putExtra("bussinessType",bussinessType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) productOrder);
        bundle.putFloat("totalMoney",totalPrice);
        bundle.putBoolean("showBargain",showBargain);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }


    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderpay_activity;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.orderPayFragmentContainer;
    }

    @Override
    protected void init() {
        // Kept so the anonymous click listeners in showPayBackDialog can reach the activity.
        payActivity = this;
        SoftHideKeyBoardUtil.assistActivity(this);//监听软键盘
        Intent intent = getIntent();
        Message msg = new Message();
        if(intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId",FRAGMENT_CONFIRMORDER);
        }
        if(intent.hasExtra("buyUser")){
            buyUser = (UserBean) intent.getSerializableExtra("buyUser");
        }
        if(intent.hasExtra("bussinessType")){
            bussinessType = intent.getIntExtra("bussinessType",0);
        }
        msg.what = fragmentIndex;
        if(intent.hasExtra("bundle"))
            msg.obj = intent.getBundleExtra("bundle");
        // Posting defers showing the fragment until the looper handles the message, after init has
        // returned.
        handler.sendMessage(msg);
    }

    /**
     * Initialized with the activity instance, so it is bound to the main looper that Android
     * creates activities on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FRAGMENT_CONFIRMORDER:
                    Bundle bundle = (Bundle) msg.obj;
                    if(bundle.containsKey("productList")){
                        buyOrderProductList = (List<OrderItemBean>) bundle.getSerializable("productList");
                        // Only this path reformats the price, using the app's scale setting; the
                        // pay-select path uses totalMoney as passed.
                        orderPrice = CommonUtil.formatPrice(bundle.getFloat("totalPrice"),app.getScalenumber());
                        buyType = bundle.getInt("buyType");
                        // getInt with a default gives 0 when no drawLogId was put, which is the
                        // case for every start path except actionStartToJifenWheel.
                        int drawLogId = bundle.getInt("drawLogId",0);
                        showConfirmOrderFragment(buyOrderProductList,orderPrice,buyType,drawLogId);
                    }
                    break;
                case FRAGMENT_SELECTRECHARGE:
                    addToFragment(RechargeSelectFragment.class);
                    break;
                case FRAGMENT_SELECTPAY:
                    // With detailBack false, confirming the back dialog finishes the activity
                    // without opening the order detail.
                    detailBack = false;
                    bundle = (Bundle) msg.obj;
                    if(bundle.containsKey("orderInfoBeans")){
                        List<UserOrderInfoBean>  productOrder = (List<UserOrderInfoBean>) bundle.getSerializable("orderInfoBeans");
                        float totalPrice = bundle.getFloat("totalMoney");
                        boolean showBargain = bundle.getBoolean("showBargain");
                        showPayTypeSelectFragment2(productOrder,totalPrice,showBargain);
                    }
                    break;
                case FRAGMENT_PAYRESULT:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示确认订单
     * @param buyOrderProductList 购买的产品列表
     * @param orderPrice 购买的总额
     * @param buyType 购买类型
     *
     */
    public void showConfirmOrderFragment(List<OrderItemBean> buyOrderProductList, float orderPrice, int buyType, int drawLogId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList",(Serializable)buyOrderProductList);
        bundle.putFloat("totalPrice",orderPrice);
        bundle.putInt("buyType",buyType);
        bundle.putInt("drawLogId",drawLogId);
        addToFragment(ConfirmOrderFragment.class, bundle);
    }

    /**
     * 显示支付选择，返回时回到订单详情
     * @param productOrder
     * @param totalPrice
     */
    public void showPayTypeSelectFragment(List<UserOrderInfoBean> productOrder, float totalPrice,boolean showBargain) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) productOrder);
        bundle.putFloat("totalMoney",totalPrice);
        bundle.putBoolean("showBargain",showBargain);
        // get(0) requires a non-empty list; an empty one throws IndexOutOfBoundsException.
        payBackOrder = productOrder.get(0);
        // Makes the back dialog's confirm button reopen the order detail for payBackOrder.
        detailBack = true;
        addToFragment(OrderPaySelectFragment.class, bundle);
    }

    /**
     * 显示支付选择
     * @param productOrder
     * @param totalPrice
     */
    public void showPayTypeSelectFragment2(List<UserOrderInfoBean> productOrder, float totalPrice,boolean showBargain) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) productOrder);
        bundle.putFloat("totalMoney",totalPrice);
        bundle.putBoolean("showBargain",showBargain);
        // Differs from showPayTypeSelectFragment only in leaving detailBack unchanged.
        payBackOrder = productOrder.get(0);
        addToFragment(OrderPaySelectFragment.class, bundle);
    }

    /**
     * 支付结果
     * @param order 成功订单
     */
    public void showPayResultFragment(UserOrderInfoBean order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        addToFragment(OrderPayResultFragment.class, bundle);
    }

    /**
     * Both result screens use OrderPayResultFragment; the bundle key, "order" or "rechargeorder",
     * decides which buttons it shows.
     */
    public void showRechargePayResultFragment(Rechargeorder rechargeorder){
        Bundle bundle = new Bundle();
        bundle.putSerializable("rechargeorder", rechargeorder);
        addToFragment(OrderPayResultFragment.class, bundle);
    }

    long time = 0;
    int touchCount = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(event);
    }

    public int getTouchCount() {
        return touchCount;
    }
    /**
     * Confirm dismisses the dialog, opens the order detail only when detailBack is set and order
     * is non-null, then finishes. Continue only dismisses, so the current screen stays.
     */
    public void showPayBackDialog(UserOrderInfoBean order) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(payActivity);
        View view = View.inflate(payActivity, R.layout.dialogframe_layout,null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView sureButton = view.findViewById(R.id.dialog_sure);
        TextView continueButton = view.findViewById(R.id.dialog_continue);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(detailBack && order != null){
                    OrderManageActivity.actionStartOrderDetail(payActivity,order,buyUser,bussinessType,"订单选择界面点击返回dialog确定，返回订单详情");
                }
                payActivity.finish();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Only the pay-select screen asks for confirmation on back; with any other fragment, back
        // closes the whole activity.
        if(getFragmentTag().equals(OrderPaySelectFragment.class.getName())){
            showPayBackDialog(payBackOrder);
        }else{
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the activity closes with no exit animation. This applies to
        // every finish call, including those made from the fragments.
        overridePendingTransition(0,0);
    }

}
