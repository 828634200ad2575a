/*
 * Runs the order payment screen: the user picks one of five channels (Alipay, WeChat, two bill
 * options, account balance), and pay() hands the order to AlipayPay, WechatPay, BillPay or a
 * Yeepay request. Results come back through the IPayChangeListener methods or the EventOfWechatPay
 * event. Most successful or unknown results lead to queryOrderPayStatus, which polls checkOrderPay
 * every 3 seconds and finishes in handleResult. The flags isPaying and isReturnPaying, together
 * with payChannel, yeepay and retryCount, are shared by every step and decide whether onResume
 * starts polling. initData reads views that initView looks up, and pay() does nothing until
 * initData has loaded orderList.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.DesPayCallback;
import com.app.base.event.EventOfClosePayFragment;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.base.event.EventOfWechatPay;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.TransferDialog;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.data.YeepayAlipay;
import com.app.qixin.qixinscreen.bargain.OrderBargainActivity;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.dsyl.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPaySelectFragment extends BaseFragment implements IPayChangeListener {
    EnjoyshopToolBar appPay_ToolBar;
    CountDownTimerView countDownTimer;
    OrderPayManageActivity payManageActivity;
    private LinearLayout alipay_Ly, wechat_Ly, bill_Ly, bill_Ly2;
    private CheckBox alipay_radioBtn, wechat_radioBtn, bill_radioBtn, bill_radioBtn2, accountpay_radioBtn;
    private PriceTextView pay_needmoney;
    /**
     * Stays null until getOrderData succeeds in initData; pay(), the bargain button and
     * cancelOrder check for null before they read element 0.
     */
    private List<UserOrderInfoBean> orderList;
    private TextView confirmPay, waitPayFinishTime, paytip, billDesTv, goBargainBtn;
    private AlipayPay alipayPay;
    private WechatPay wechatPay;
    private BillPay billPay;
    private int priceType;
    /**
     * Starts at 0; initData adds each loaded order's total to it, and it is the amount sent to
     * every channel.
     */
    private float payMoney;
    private UserBean userinfo;
    /**
     * orderPayCode is the first order's code with a seconds timestamp appended, so order "X1" at
     * time 1234567890 gives "X11234567890"; orderCode is the bare code that the own-backend status
     * query uses.
     */
    private String orderPayCode, orderCode;
    /**
     * Values of payChannel; the checkOrderPay and paySuccess branches compare against them.
     */
    public static final int PAY_ALIPAY = 0;
    public static final int PAY_WECHAT = 1;
    public static final int PAY_BILL = 2;
    public static final int PAY_BILL2 = 3;
    public static final int PAY_ACCOUNT = 4;
    /**
     * True from the moment a payment is handed off until a final result, a cancel or the end of
     * polling; pay() returns early while it is set, which blocks repeated taps.
     */
    private boolean isPaying;
    /**
     * True once a result or an end of the flow is known. onResume polls only when isPaying is true
     * and this is false, so setting it stops a resume from starting a new query.
     */
    private boolean isReturnPaying;
    /**
     * Counts "still pending" answers in the current poll; it is reset to 0 on each new attempt, on
     * each resume that polls, and when the user chooses to keep waiting.
     */
    private int retryCount;
    private LinearLayout accountPayLy;
    /**
     * A pending answer is re-queried after baseInterval ms; a retryCount at or past maxRetries
     * ends the poll as a timeout (code 3).
     */
    final int maxRetries = 6;
    final int baseInterval = 3000;
    /**
     * Whether Alipay and WeChat go through Yeepay. Each selection recomputes it, because the bill
     * and balance choices clear it.
     */
    boolean yeepay;
    /**
     * Id of the admin bean, sent with every Yeepay request; it stays 0 when no admin bean exists.
     */
    int companyId;
    /**
     * Set in initData. It is true only for a bill order that is not waitPay and whose settlement
     * is not "finish"; checkOrderPay then sends 1 to the backend.
     */
    boolean billToOnLine = false;
    /**
     * The default matches the Alipay checkbox that initView checks first.
     */
    private int payChannel = PAY_ALIPAY;
    /**
     * Handles message what 0 by showing a long toast with msg.obj appended; every message then
     * goes to the base handler.
     */
    Handler yeeCheckhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, "去易宝查询支付结果" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView(View contentView) {
        // Guarded, because EventBus throws when the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The host must be OrderPayManageActivity, or this cast throws.
        payManageActivity = (OrderPayManageActivity) getActivity();
        priceType = app.getSalePriceType();
        userinfo = payManageActivity.getBuyUser();
        // AlipayPay and BillPay get this fragment as their IPayChangeListener. WechatPay gets only
        // the activity, and this class takes WeChat results from EventOfWechatPay instead.
        alipayPay = new AlipayPay(payManageActivity, this);      //支付宝支付对象
        wechatPay = new WechatPay(payManageActivity);            //微信支付对象
        billPay = new BillPay(payManageActivity, this);
        appPay_ToolBar = contentView.findViewById(R.id.appPay_toolBar);
        appPay_ToolBar.setTitleTextColor(Color.BLACK);
        pay_needmoney = contentView.findViewById(R.id.pay_needmoney);
        waitPayFinishTime = contentView.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);
        paytip = contentView.findViewById(R.id.paytip);
        // The tip shows only when the "paytip" config value parses as true; a missing key or any
        // other text hides it.
        boolean showPayTip = false;
        if (app.getAppConfigMapList().containsKey("paytip")) {           //支付方式提示
            showPayTip = Boolean.parseBoolean(app.getAppConfigMapList().get("paytip"));
        }
        if (showPayTip) {
            paytip.setVisibility(View.VISIBLE);
        } else {
            paytip.setVisibility(View.GONE);
        }
        alipay_radioBtn = contentView.findViewById(R.id.select_alipay);
        wechat_radioBtn = contentView.findViewById(R.id.select_wechat);
        bill_radioBtn = contentView.findViewById(R.id.select_bill);
        bill_radioBtn2 = contentView.findViewById(R.id.select_bill2);
        accountpay_radioBtn = contentView.findViewById(R.id.select_accountpay);
        accountPayLy = contentView.findViewById(R.id.accountPayLy);
        // The balance row appears only when recharge is supported; otherwise PAY_ACCOUNT cannot be
        // chosen.
        if (app.isSupportRecharge()) {
            accountPayLy.setVisibility(View.VISIBLE);
        } else {
            accountPayLy.setVisibility(View.GONE);
        }
        confirmPay = contentView.findViewById(R.id.confirmPay);
        goBargainBtn = contentView.findViewById(R.id.goBargainBtn);
        goBargainBtn.setVisibility(View.GONE);
        //初始支付方式选择新为支付宝
        alipay_radioBtn.setChecked(true);
        // These checks match the default payChannel of PAY_ALIPAY. The other two boxes keep their
        // layout state.
        wechat_radioBtn.setChecked(false);
        bill_radioBtn.setChecked(false);
        alipay_Ly = contentView.findViewById(R.id.alipay_Ly);
        // The Alipay and WeChat rows start hidden; initData shows them unless the order holds
        // limited goods. WeChat is also shown below when an admin bean exists.
        alipay_Ly.setVisibility(View.GONE);
        wechat_Ly = contentView.findViewById(R.id.wechat_Ly);
        wechat_Ly.setVisibility(View.GONE);
        bill_Ly = contentView.findViewById(R.id.bill_Ly);
        bill_Ly2 = contentView.findViewById(R.id.bill_Ly2);
        billDesTv = contentView.findViewById(R.id.billDesTv);
        bill_Ly.setVisibility(View.GONE);
        // The public-account transfer row (PAY_BILL) is shown only when account transfer is
        // enabled.
        if (app.isAccountTransfer()){
            bill_Ly.setVisibility(View.VISIBLE);
        }else {
            bill_Ly.setVisibility(View.GONE);
        }
        // The second bill row shows for business type 1 from the activity, or for a buyer whose
        // user type is 1.
        if(payManageActivity.getBussinessType()==1){
            bill_Ly2.setVisibility(View.VISIBLE);
        }else {
            if (userinfo.getUsertype()==1){
                bill_Ly2.setVisibility(View.VISIBLE);
            }else {
                bill_Ly2.setVisibility(View.GONE);
            }
        }
        // The testYee resource forces Yeepay; otherwise the "useYee" config decides, and false is
        // the default when the key is absent.
        if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
            yeepay = true;
        } else {
            yeepay = false;
            if (app.getAppConfigMapList().containsKey("useYee")) {
                yeepay = Boolean.parseBoolean(app.getAppConfigMapList().get("useYee"));
            }
        }
        initBtnListener();
        // Without an admin bean, companyId stays 0 and the WeChat row stays hidden until initData
        // decides.
        if (app.getAdminBean() != null) {
            companyId = app.getAdminBean().getId();
            wechat_Ly.setVisibility(View.VISIBLE);
        }

    }

    private void initBtnListener() {
        // The back button asks the activity to show its leave dialog for the first order; it does
        // nothing before the orders load.
        appPay_ToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != orderList && orderList.size() > 0) {
                    payManageActivity.showPayBackDialog(orderList.get(0));
                }
            }
        });

        // Opens bargaining for the first loaded order, passing orderDetailShow false; a tap before
        // the load is ignored.
        goBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderList == null) { //订单没有加载到
                    return;
                }
                Intent intent = new Intent(payManageActivity, OrderBargainActivity.class);
                intent.putExtra("userOrderInfo", orderList.get(0));
                intent.putExtra("orderDetailShow", false);
                startActivity(intent);
                payManageActivity.overridePendingTransition(0, 0);
            }
        });

        // The five CheckBoxes are not grouped, so each row and box click sets its own box and
        // clears the other four by hand, then records the channel.
        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_ALIPAY;
                if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
                    yeepay = true;

                } else {
                    yeepay = false;
                    if (app.getAppConfigMapList().containsKey("useYee")) {
                        yeepay = Boolean.parseBoolean(app.getAppConfigMapList().get("useYee"));
                    }
                }
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                accountpay_radioBtn.setChecked(false);
            }
        });
        // WeChat B2B payment always bypasses Yeepay. Otherwise the same testYee / useYee rule as
        // Alipay applies.
        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_WECHAT;
                if (app.isWxB2bPay()) {
                    yeepay = false;
                } else {
                    if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
                        yeepay = true;
                    } else {
                        yeepay = false;
                        if (app.getAppConfigMapList().containsKey("useYee")) {
                            yeepay = Boolean.parseBoolean(app.getAppConfigMapList().get("useYee"));
                        }
                    }
                }
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                accountpay_radioBtn.setChecked(false);
            }
        });
        // The bill channels never use Yeepay; clearing the flag also keeps checkOrderPay on the
        // own-backend query.
        bill_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_BILL;
                yeepay = false;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                bill_radioBtn2.setChecked(false);
                accountpay_radioBtn.setChecked(false);
            }
        });
        bill_Ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_BILL2;
                yeepay = false;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(true);
                accountpay_radioBtn.setChecked(false);
            }
        });
        // The balance row and the balance box share the same handler body.
        accountPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            //账户余额支付
                accountpay_radioBtn.setChecked(true);
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                yeepay = false;
                payChannel = PAY_ACCOUNT;
            }
        });
        // A click toggles a CheckBox before this listener runs, so setChecked(true) keeps the box
        // checked even when it was already checked.
        accountpay_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            //账户余额支付
                accountpay_radioBtn.setChecked(true);
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                yeepay = false;
                payChannel = PAY_ACCOUNT;
            }
        });
        // Same rule as the Alipay row, including the re-check that undoes the toggle from the
        // click.
        alipay_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            //支付宝支付
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                accountpay_radioBtn.setChecked(false);
                payChannel = PAY_ALIPAY;
                if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
                    yeepay = true;
                } else {
                    yeepay = false;
                    if (app.getAppConfigMapList().containsKey("useYee")) {
                        yeepay = Boolean.parseBoolean(app.getAppConfigMapList().get("useYee"));
                    }
                }
            }
        });
        // Same rule as the WeChat row; B2B mode clears yeepay.
        wechat_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {         //单机事件：微信支付
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                accountpay_radioBtn.setChecked(false);
                payChannel = PAY_WECHAT;
                if (app.isWxB2bPay()) {
                    yeepay = false;
                } else {
                    if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
                        yeepay = true;
                    } else {
                        yeepay = false;
                        if (app.getAppConfigMapList().containsKey("useYee")) {
                            yeepay = Boolean.parseBoolean(app.getAppConfigMapList().get("useYee"));
                        }
                    }
                }
            }
        });
        // Same state as a tap on the bill_Ly row.
        bill_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    //单机事件：帐单支付
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                bill_radioBtn2.setChecked(false);
                accountpay_radioBtn.setChecked(false);
                payChannel = PAY_BILL;
                yeepay = false;
            }
        });

        // Same state as a tap on the bill_Ly2 row.
        bill_radioBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    //单机事件：帐单支付
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(true);
                accountpay_radioBtn.setChecked(false);
                payChannel = PAY_BILL2;
                yeepay = false;
            }
        });

        // The only entry into pay().
        confirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * 支付
     */
    private void pay() {
        // This guard holds until a result, cancel or poll end clears isPaying.
        if (isPaying) { //杜绝多次点击。
            return;
        }
        if (orderList == null) { //订单没有加载到
            MyToast.show("订单获取异常");
            return;
        }
        // Rebuilt on every attempt, so each retry of payment sends a fresh pay code.
        orderPayCode = orderList.get(0).getOrdercode() + getTime();
        orderCode = orderList.get(0).getOrdercode();
        // Gathers the items of every order and checks its status. && binds tighter than ||, so an
        // order is blocked when it is "payCancel", or when it is not "waitPay", is paid by "bill"
        // and has settled "finish". For example, status "paid" with bill/finish is blocked, while
        // status "paid" with another pay type passes.
        boolean isOrderMustUpdate = true;
        final List<OrderItemBean> itemList = new ArrayList<>();
        for (UserOrderInfoBean orderInfoBean : orderList) {
            for (OrderItemBean orderItemBean : orderInfoBean.getOrderItems()) {
                itemList.add(orderItemBean);
            }
            //已取消，或非待支付且已结算的挂账订单，不能再支付
            if (orderInfoBean.getStatus().equals("payCancel") || !orderInfoBean.getStatus().equals("waitPay")
                    && orderInfoBean.getPaytype().equals("bill") && orderInfoBean.getSettletype().equals("finish")) {
                isOrderMustUpdate = false;
                break;
            }
        }
        if (!isOrderMustUpdate) {
            MyToast.show("订单状态有变化，请返回刷新后再重新申请支付");
            return;
        }

        // If the Alipay client is missing, the method returns without marking an attempt, and
        // isReturnPaying keeps onResume from polling.
        if (payChannel == PAY_ALIPAY) {
            if (!CommonUtil.checkAliPayInstalled(mContext)) {
                Toast.makeText(mContext, "您还未安装支付宝客户端", Toast.LENGTH_SHORT).show();
                isPaying = false;
                isReturnPaying = true;
                confirmPay.setText("去支付");
                return;
            }
            // The Yeepay body joins at most the first 5 items as name + "x" + quantity with no
            // separator, so A×2 then B×1 gives "Ax2Bx1".
            if (yeepay) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                String bodylist = "";
                for (int i = 0; i < itemList.size(); i++) {
                    if (i < 5) { //最多取前5个商品名称
                        bodylist += itemList.get(i).getProductname() + "x" + itemList.get(i).getNumber();
                    }
                }
                HttpDataRequest.yeepay(orderList, companyId, 0, orderPayCode, String.valueOf(payMoney), bodylist, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int what) {
                        Logger.e("response==" + response);
                        YeepayAlipay yeepayAlipay = JSON.parseObject(response, YeepayAlipay.class);
                        // Only code "00000" opens the Alipay client with prePayTn. The loading
                        // dialog stays up, and returning to the app lets onResume start polling.
                        if (yeepayAlipay.getCode().equals("00000")) {
                            String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + yeepayAlipay.getPrePayTn();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            payManageActivity.startActivity(intent);
                        } else {
                            // On refusal or network error, the attempt is undone so the button
                            // works again.
                            Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                            isPaying = false;
                            confirmPay.setText("去支付");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int what) {
                        isPaying = false;
                        confirmPay.setText("去支付");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });

            } else {
                // Without Yeepay, AlipayPay makes the request, and its result arrives via
                // paySuccess, payFailed or payCancel.
                alipayPay.alipayPay(orderList, payMoney, orderPayCode, itemList);
            }
            // This marks the attempt in progress with no result yet, which is the state in which
            // onResume polls after the user returns from Alipay.
            retryCount = 0;
            isPaying = true;
            isReturnPaying = false;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_WECHAT) {
            // A missing WeChat client leaves isReturnPaying true and isPaying unchanged, so
            // onResume only resets the button.
            isReturnPaying = false;
            if (!wechatPay.isWXAppInstalled()) {
                Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                isReturnPaying = true;
                return;
            }
            // B2B mode always pays through the mini-program jump, whatever yeepay holds.
            if (app.isWxB2bPay()) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                wechatPay.appToXcx(orderList, orderPayCode, payMoney);
            } else {
                if (yeepay) {                                   //走易宝支付
                    // Under Yeepay, the mini-program route takes over when userXcxPay says so;
                    // otherwise Yeepay returns a prepay ticket and organisation id for
                    // appToYeeXcx.
                    boolean xcxpay = wechatPay.userXcxPay();
                    if (xcxpay) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        wechatPay.appToXcx(orderList, orderPayCode, payMoney);
                    } else {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        // Same 5-item body rule as the Yeepay Alipay request.
                        String bodylist = "";
                        for (int i = 0; i < itemList.size(); i++) {
                            if (i < 5) { //最多取前5个商品名称
                                bodylist += itemList.get(i).getProductname() + "x" + itemList.get(i).getNumber();
                            }
                        }
                        HttpDataRequest.yeepay_wechat(orderList, companyId, orderPayCode, String.valueOf(payMoney), bodylist, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int what) {
                                Logger.e("response==" + response);
                                YeepayAlipay yeepayAlipay = JSON.parseObject(response, YeepayAlipay.class);
                                if (yeepayAlipay.getCode().equals("00000")) {
                                    String miniProgramOrgId = yeepayAlipay.getMiniProgramOrgId();
                                    String prePayTn = yeepayAlipay.getPrePayTn();
                                    wechatPay.appToYeeXcx(prePayTn, miniProgramOrgId);
                                } else {
                                    Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                                    isPaying = false;
                                    confirmPay.setText("去支付");
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int what) {
                                isPaying = false;
                                confirmPay.setText("去支付");
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                } else {
                    // The direct WeChat order; its outcome comes back as EventOfWechatPay.
                    wechatPay.wechatsubmitOrder(orderList, payMoney, orderPayCode, itemList);
                }
            }
            // Marks the attempt in progress, as the Alipay branch does.
            retryCount = 0;
            isPaying = true;
            isReturnPaying = false;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_BILL) {  //账单支付
             // Transfer pay needs a public account name on the admin bean. The dialog shows the
             // account name, number, bank, first order code and amount, and only its confirm
             // button sends requestTransferPay.
             if (app.isAccountTransfer()){
                 if (TextUtils.isEmpty(app.getAdminBean().getPublicAccountName())){
                     isReturnPaying=true ;
                     Toast.makeText(mContext,"该商户未配置公户信息，请选择其他方式支付",Toast.LENGTH_SHORT).show();
                     return;
                 }
                 final TbAdminBean adminBean = app.getAdminBean();
                final TransferDialog transferDialog=new TransferDialog(mContext);
                 transferDialog.setTransferInfo(adminBean.getPublicAccountName(),adminBean.getPublicAccountCode(),adminBean.getPublicBankName(),orderList.get(0).getOrdercode(),payMoney)
                .setsConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billPay.requestTransferPay(orderList, payMoney, orderPayCode, itemList);
                    }
                })
                .setsCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the transfer dialog ends the attempt so the button can be
                        // used again.
                        isPaying = false;
                        confirmPay.setText("去支付");
                        transferDialog.dismiss();
                    }
                }).show();
             }
            // Sets the in-progress state while the transfer dialog is open.
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }else if (payChannel == PAY_BILL2) {
            // The second bill option and the balance option each send one BillPay request, whose
            // result comes back through this fragment's listener methods.
            billPay.requestPay(orderList, payMoney, orderPayCode, itemList);
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }else if (payChannel == PAY_ACCOUNT) {  //账户余额支付
            billPay.requestAccountPay(orderList, payMoney, orderPayCode, itemList);
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityClose(EventOfClosePayFragment event){
        isReturnPaying = true;
        payManageActivity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayResult(EventOfWechatPay event){  //微信支付结果返回
        isReturnPaying = true;
        switch (event.resultCode) {
            case 0:
                queryOrderPayStatus(orderPayCode);
                break;
            case -1:
                isPaying = false;
                confirmPay.setText("去支付");
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
                payManageActivity.finish();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            case -2:
                Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            default:
                Toast.makeText(mContext, "支付失败了", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
        }
    }

    @Override
    public void paySuccess(String message) {         //IPayChangeListener 实现
        isReturnPaying = true;
        if (payChannel == PAY_BILL){
            if (app.isAccountTransfer()){
                isPaying = false;
                String copyData="收款账户名："+app.getAdminBean().getPublicAccountName()+"\n收款账号："+app.getAdminBean().getPublicAccountCode()+
                        "\n收款账号开户行："+app.getAdminBean().getPublicBankName()+"\n备注信息：订单号"+orderList.get(0).getOrdercode();
                CommonUtil.copy(mContext,copyData);
                MyToast.show("账户信息已复制");
                OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
                payManageActivity.finish();
                return;
            }
        }
        queryOrderPayStatus(orderPayCode);
    }

    /**
     * 支付失败
     */
    @Override
    public void payFailed(String message) {
        // The screen closes to the order list, so the button text is left as it is.
        isReturnPaying = true;
        isPaying = false;
        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
        payManageActivity.finish();
    }

    /**
     * 取消支付
     */
    @Override
    public void payCancel() {
        // Resets the button and hides any loading dialog, so a new attempt can start.
        isReturnPaying = true;
        isPaying = false;
        confirmPay.setText("去支付");
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    /**
     * 申请支付点击支付宝后，再返回支付流程
     */
    @Override
    public void onResume() {
        super.onResume();
        // The user has come back from the payment app without a result, so polling starts afresh
        // from retry 0. Any other resume, including the first display, resets the button and
        // loading dialog.
        if (isPaying && !isReturnPaying) {
            retryCount = 0;
            queryOrderPayStatus(orderPayCode);
            Logger.e("来进行支付轮询了……");

        } else {
            isPaying = false;
            confirmPay.setText("去支付");
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }

    private void queryOrderPayStatus(String payOrdercode) {
        // Checked before each request. Trace: query at 0 returns pending, count becomes 1; about 3
        // s later query returns pending, count becomes 2; about 3 s later this check shows the
        // dialog instead of sending a request.
        if (retryCount == 2) { // 当重试 2 次时弹出提示
            // runOnUiThread makes sure the dialog is built on the main thread whatever thread
            // called in.
            payManageActivity.runOnUiThread(() -> showRetryDialog(payOrdercode));
            return; // 等待用户操作
        }
        if (isPaying && !isReturnPaying && retryCount >= maxRetries) {
            handleResult(3, "支付查询超时，如果已经支付请联系商家");
            return;
        }
        // Shown on each query; handleResult or showRetryDialog closes it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

        checkOrderPay(payOrdercode, new DesPayCallback() {
            @Override
            public void onResult(int code, String orderCode, String msg) {
                // Code 5 means no final state yet. If isPaying was cleared in the meantime, for
                // example by the dialog, the pending answer is reported as the timeout message
                // instead of being retried.
                if (code == 5) { // 需要重试
                    retryCount++;
                    // 仍在支付中才继续轮询
                    if (isPaying && retryCount < maxRetries) {
                        final int delay = baseInterval;
                        // The retry is posted to the main looper, so the next query and its UI
                        // changes run on the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> queryOrderPayStatus(payOrdercode),
                                delay
                        );
                    } else {
                        handleResult(3, "支付查询超时，如果已经支付请联系商家");
                    }
                } else {
                    handleResult(code, msg);
                }
            }
        });
    }

    private void showRetryDialog(String payOrdercode) {
        // Closes the loading dialog so the prompt is visible while polling is paused.
        LoadingDialogUtil.getInstance().closeLoadingDialog();
        new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("暂未查询到支付结果，如果您已取消支付请点击“已取消”，结束查询，如果已支付，请点击“已支付”继续等待")
                .setPositiveButton("取消支付", (dialog, which) -> {
                    Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                    isPaying = false;
                    isReturnPaying = true;
                    confirmPay.setText("去支付");
                })
                .setNegativeButton("已支付", (dialog, which) -> {
                    ((AlertDialog) dialog).setOnDismissListener(null); // 继续等待，关闭提示时不结束支付
                    retryCount = 0; // 重置重试次数
                    queryOrderPayStatus(payOrdercode);
                })
                .setOnDismissListener(dialog -> {
                    isPaying = false;
                    isReturnPaying = true;
                    confirmPay.setText("去支付");
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                })
                .show();
    }

    /**
     * 查询支付结果：1 成功，0 失败，5 需要重试
     */
    private void checkOrderPay(String payOrdercode, DesPayCallback callback) {
        // Yeepay queries apply only to the Alipay and WeChat channels and use the suffixed pay
        // code. The reply text "SUCCESS" maps to 1, "FAIL" to 0, and any other text to 5 (keep
        // polling).
        if (yeepay && (this.payChannel == PAY_ALIPAY || this.payChannel == PAY_WECHAT)) {//易宝支付
            HttpDataRequest.yeepayquery(companyId, payOrdercode, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int what) {
                    Logger.e("response===" + response);
                    if (response.equals("SUCCESS")) {
                        callback.onResult(1, payOrdercode, "");
                    } else if (response.equals("FAIL")) {
                        callback.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                    } else {
                        callback.onResult(5, payOrdercode, "");
                    }
                }

                @Override
                public void error(Call call, Exception e, int what) {
                    // A failed query stops polling with code 0 and does not retry.
                    callback.onResult(0, payOrdercode, "查询订单失败，请退出支付页面查看");
                }
            });
        } else { //走自己的后台支付
            Logger.e("paySuccessResult=====");
            // This query goes by the bare order code, not the suffixed pay code. The second
            // argument is 1 only for a bill order being paid online. A data value of "true" means
            // paid; any other value means retry. A refusal ends the poll with its message.
            HttpDataRequest.paySuccessResult(orderCode, billToOnLine ? 1 : 0, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int what) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        if (resultData.getData().equals("true")) {
                            callback.onResult(1, payOrdercode, "");
                        } else {
                            callback.onResult(5, payOrdercode, "");
                        }
                    } else {
                        callback.onResult(0, payOrdercode, resultData.getErrmsg());
                    }
                }

                @Override
                public void error(Call call, Exception e, int what) {
                    // A network error on the own-backend query also ends polling as a failure.
                    callback.onResult(0, payOrdercode, "查询订单失败，请退出支付页面查看");
                }
            });
        }
    }

    /**
     * 处理支付结果：1 成功，0 失败，3 超时
     */
    private void handleResult(int code, String msg) {
        switch (code) {
            // Success shows the result page for the first order and posts EventOfUpdateOrderList
            // so subscribed order lists can refresh.
            case 1:
                isPaying = false;
                isReturnPaying = true;
                confirmPay.setText("支付完成");
                Logger.e("handleResult=====支付完成");
                payManageActivity.showPayResultFragment(orderList.get(0));
                EventBus.getDefault().post(new EventOfUpdateOrderList());
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;

            // Failure and timeout share the same reset; an empty message shows no toast.
            case 0:
            case 3:
                if (!TextUtils.isEmpty(msg))
                    MyToast.show(msg);
                isPaying = false;
                isReturnPaying = true;
                Logger.e("handleResult=====去支付");
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;

            default:
                // Any other code only closes the loading dialog and leaves the flags unchanged.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }

    /**
     * 初始化数据，包含计算支付金额和获取订单信息
     */
    @Override
    public void initData() {
        // Without arguments, nothing loads; orderList then stays null and pay() refuses.
        Bundle bundle = getArguments();
        boolean yijia = false;  //是否开启议价功能
        if (app.getAppConfigMapList().containsKey("yijia")) {
            yijia = Boolean.parseBoolean(app.getAppConfigMapList().get("yijia"));
        }
        if (bundle != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            //计算支付金额
            final List<UserOrderInfoBean> orderInfoList = (List<UserOrderInfoBean>) bundle.getSerializable("orderInfoBeans");
            // The first passed order decides the mode. billToOnLine is true only when it is not
            // "waitPay", its pay type is "bill" and its settlement is not "finish"; for example,
            // "paid"/"bill"/"open" gives true.
            if (orderInfoList.get(0).getStatus().equals("waitPay") || !"bill".equals(orderInfoList.get(0).getPaytype())
                    || "finish".equals(orderInfoList.get(0).getSettletype())) {
                billToOnLine = false;
            } else {
                //非待支付且未结算的挂账订单转为线上支付
                billToOnLine = true;
            }
            //判断是否含有受限商品
            String limitgoodsname[] = app.getLimitgoodsname().split(",");
            boolean hasLimitGoods = false;

            for (UserOrderInfoBean orderInfoBean : orderInfoList) {
                for (OrderItemBean itemBean : orderInfoBean.getOrderItems()) {
                    for (String name : limitgoodsname) {
                        if (itemBean.getProductname().equals(name)) {
                            hasLimitGoods = true;
                        }
                    }
                }
            }
            // When the basic company id is 44, every order is treated as limited, without the
            // toast.
            if (app.getBasicCompanyID() == 44) {
                hasLimitGoods = true;
            }
            // Limited goods hide Alipay and WeChat. Without account transfer, the screen switches
            // to the second bill option and checks it so that payChannel matches the visible
            // choice.
            if (hasLimitGoods) {
                alipay_Ly.setVisibility(View.GONE);
                wechat_Ly.setVisibility(View.GONE);
                if (app.isAccountTransfer()){
                    bill_Ly.setVisibility(View.VISIBLE);
                }else {
                    bill_Ly.setVisibility(View.GONE);
                    bill_Ly2.setVisibility(View.VISIBLE);
                    payChannel = PAY_BILL2;
                    alipay_radioBtn.setChecked(false);
                    wechat_radioBtn.setChecked(false);
                    bill_radioBtn.setChecked(false);
                    bill_radioBtn2.setChecked(true);
                }
                if (app.getBasicCompanyID() != 44) {
                    Toast.makeText(payManageActivity, "您购买的商品中有毒类商品，请联系客服使用公户转账！", Toast.LENGTH_LONG).show();
                }
            } else {
                alipay_Ly.setVisibility(View.VISIBLE);
                wechat_Ly.setVisibility(View.VISIBLE);
                // For a bill order moved to online payment, both bill rows are hidden and only the
                // online and balance options remain.
                if (billToOnLine) { //挂账转线上支付时，隐藏账单支付方式
                    bill_Ly.setVisibility(View.GONE);
                    bill_Ly2.setVisibility(View.GONE);
                }
            }
            boolean TransferOrder = bundle.getBoolean("showBargain");            //是否显示议价入口
            // The bargain entry needs both the "yijia" config and the showBargain argument.
            if (yijia && TransferOrder) {
                goBargainBtn.setVisibility(View.VISIBLE);
            } else {
                goBargainBtn.setVisibility(View.GONE);
            }
            // Both branches reload the orders from the server and sum their totals; only this one
            // runs the payment countdown.
            if (!billToOnLine) { //如果是基本可以正常支付的景象，进行价格重新获取
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.getOrderData(orderInfoList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int what) {
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            // orderList becomes the server copy, so pay() uses fresh data. The
                            // amount is the sum of totals, for example 12.5 + 7.5 = 20.0 shown on
                            // pay_needmoney.
                            orderList = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                            //实际需要支付的价格
                            for (UserOrderInfoBean orderInfoBean : orderList) {
                                payMoney = FloatUtil.add(payMoney, orderInfoBean.getTotal());
                            }
                            pay_needmoney.setPriceText(payMoney);

                            // The countdown depends on the status of the passed-in order, not on
                            // the reloaded one.
                            if (orderInfoList.get(0).getStatus().equals("waitPay")) {
                                //等待支付的订单倒计时开始
                                String invalidTime = orderList.get(0).getCreatedate();
                                if (!TextUtils.isEmpty(invalidTime)) {
                                    int orderCancelTime = app.getOrdercanceltime();
                                    //公户转账的挂账订单，支付时间改为24h
                                    orderCancelTime = app.isAccountTransfer() && "bill".equals(orderInfoList.get(0).getPaytype()) ? 60 * 24 : orderCancelTime;

                                    // The product is computed as int and then widened; 1440
                                    // minutes gives 86,400,000 ms, well within int range.
                                    long time = orderCancelTime * 60 * 1000;         //失效时长，单位毫秒
                                    long curTime = System.currentTimeMillis();
                                    try {
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // Remaining time = creation time + allowed time − now. For
                                        // example, 30 minutes allowed on an order created 10
                                        // minutes ago leaves 1,200,000 ms.
                                        time = format.parse(invalidTime).getTime() + time - curTime;
                                        if (time > 0) {
                                            // The timer view counts down in 1-second ticks and
                                            // cancels the order when it reaches zero.
                                            countDownTimer = new CountDownTimerView(time, 1000, waitPayFinishTime);
                                            countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                                                @Override
                                                public void timeFinish() {
                                                    cancelOrder();
                                                }
                                            });
                                            countDownTimer.start();
                                            // Adds the remaining-time label in front of whatever
                                            // text the view holds right after start.
                                            String dateText = waitPayFinishTime.getText().toString();
                                            waitPayFinishTime.setText("剩余：" + dateText);
                                            waitPayFinishTime.setVisibility(View.VISIBLE);
                                        } else {
                                            // An order already past its time is cancelled at once,
                                            // which also closes this screen on success.
                                            cancelOrder();
                                            waitPayFinishTime.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Shown when the first passed order is no longer waitPay.
                                Toast.makeText(mContext, "该订单已支付", Toast.LENGTH_SHORT).show();
                            }
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int what) {
                        Toast.makeText(mContext, "订单获取异常", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {   //挂账转线上支付的订单，重新获取订单金额
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.getOrderData(orderInfoList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int what) {
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            orderList = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                            //实际需要支付的价格
                            for (UserOrderInfoBean orderInfoBean : orderList) {
                                payMoney = FloatUtil.add(payMoney, orderInfoBean.getTotal());
                            }
                            pay_needmoney.setPriceText(payMoney);

                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int what) {
                        Toast.makeText(mContext, "订单获取异常", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
            // Refreshes the stored user in the background; a failure is ignored and the current
            // user info is kept.
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int what) {  //获取用户信息
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        UserBean userBean = JSON.parseObject(resultData.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                }

                @Override
                public void error(Call call, Exception e, int what) {

                }
            });
        }
    }

    private void cancelOrder() {
        // Set first so that a resume during cancellation does not poll.
        isReturnPaying = true;
        // Does nothing before the orders load.
        if (orderList != null && orderList.get(0) != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.ordersCancel(app.getUserInfo().getId(), orderList, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int what) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        // A non-empty data field is parsed as the updated user and stored before
                        // the order list opens.
                        if (!TextUtils.isEmpty(resultData.getData())) {
                            //获取用户信息数据并且保存
                            UserBean userBean = JSON.parseObject(resultData.getData(), UserBean.class);
                            app.setUserInfo(userBean);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
                        isPaying = false;
                        payManageActivity.finish();
                    } else {
                        isPaying = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(Call call, Exception e, int what) {
                    isPaying = false;
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });

        }
    }

    /**
     * 隐藏时取消倒计时，显示时重新开始倒计时
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The countdown stops while the fragment is hidden and start() is called again when it is
        // shown.
        if (hidden) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    /**
     * 生成10位秒级时间戳，用于拼接支付单号。
     */
    private String getTime() {
        // Dividing milliseconds by 1000 gives whole seconds, for example 1234567890123 becomes
        // "1234567890".
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderpayselect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) { //离开支付页面时停止倒计时，不再取消订单
            countDownTimer.cancel();
        }
        // Unregistering stops EventBus from holding this fragment and delivering close or WeChat
        // events after it is destroyed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
