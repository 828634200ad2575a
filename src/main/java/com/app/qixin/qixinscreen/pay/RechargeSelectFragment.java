/*
 * Runs the account top-up screen: it loads recharge rules from the server, derives what a typed or
 * tapped amount earns, and charges it through Alipay or WeChat. A tapped rule or typed amount goes
 * through updateRecharge, which keeps the one pending selectRule. The confirm button submits that
 * rule as an order, and the returned order then feeds pay(). isPaying links the steps: it is set
 * before payment starts and stays true while the user is in the wallet app. onResume then polls
 * the payment status until it succeeds, fails, or the user ends it in the retry dialog.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.DesPayCallback;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemRechargePriceAdapter;
import com.app.qixin.data.ActivityCoupon;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.RechargeRule;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.YeepayAlipay;
import com.dsyl.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RechargeSelectFragment  extends BaseFragment {

    /**
     * Hosting activity, cast in initView; it supplies the buying user and shows the result screen
     * when payment completes.
     */
    OrderPayManageActivity payManageActivity;
    EnjoyshopToolBar rechargeaToolbar;
    RecyclerView rechargeRv;
    EditText rechargeEdit;
    TextView rechargeDes;
    TextView realTotal;
    private WechatPay wechatPay;

    ItemRechargePriceAdapter rechargePriceAdapter;
    LinearLayout alipay_Ly,wechat_Ly;
    CheckBox select_alipay,select_wechat;
    private UserBean userinfo;
    TextView rechargeSureBtn;
    /**
     * The adapter is built over this same list object, so initData fills it in place and then only
     * needs to notify the adapter.
     */
    List<RechargeRule> ruleList=new ArrayList<>();
    /**
     * The rule that will be submitted; null means nothing valid is chosen, and the confirm button
     * then refuses with a toast.
     */
    private RechargeRule  selectRule;
    /**
     * True from the confirm tap until a final result, a failure, or the retry dialog ends it;
     * onResume polls only while it is set.
     */
    boolean isPaying=false;
    /**
     * Counts "not yet paid" answers in the current polling round; reset to 0 on each resume and on
     * each "已支付" choice.
     */
    private int retryCount;
    final int maxRetries = 6;
    /**
     * Delay in milliseconds between two status queries.
     */
    final int baseInterval=3000;
    private String selectPaytype;
    /**
     * Order returned by the server, kept so handleResult can pass it to the result screen.
     */
    private Rechargeorder  rechargeorder;
    /**
     * Order code that onResume and the retry dialog use for polling.
     */
    String rechargeOrdercode;

    @Override
    public void initView(View view) {

        // The cast requires the fragment to sit in OrderPayManageActivity; any other host throws
        // ClassCastException here.
        payManageActivity= (OrderPayManageActivity) getActivity();
        userinfo=payManageActivity.buyUser;
        wechatPay = new WechatPay(payManageActivity);

        rechargeaToolbar=view.findViewById(R.id.rechargeaToolbar);
        rechargeRv=view.findViewById(R.id.rechargeRv);
        rechargeEdit=view.findViewById(R.id.rechargeEdit);
        rechargeDes=view.findViewById(R.id.rechargeDes);
        realTotal=view.findViewById(R.id.realTotal);
        alipay_Ly=view.findViewById(R.id.alipay_Ly);
        wechat_Ly=view.findViewById(R.id.wechat_Ly);
        select_alipay=view.findViewById(R.id.select_alipay);
        select_wechat=view.findViewById(R.id.select_wechat);
        rechargeSureBtn=view.findViewById(R.id.rechargeSureBtn);
        // Starts with no selection until initData or the user supplies one.
        selectRule=null;

        initRv();
        initClickListener();
    }

    private void initRv() {
        // Two columns of price tiles.
        GridLayoutManager priceonelayoutManager = new GridLayoutManager(mContext, 2);
        rechargeRv.setLayoutManager(priceonelayoutManager);
        rechargePriceAdapter=new ItemRechargePriceAdapter(mContext, ruleList);
        rechargeRv.setAdapter(rechargePriceAdapter);
        // A tapped tile uses the rule's own give amount, not a multiple of it as a typed amount
        // would.
        rechargePriceAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object bean, int position) {
                RechargeRule rule = (RechargeRule) bean;
                updateRecharge(rule.getFullprice(),rule.getGiveprice(),rule.getCoupon());
            }
        });

    }

    /**
     * Builds a new RechargeRule instead of reusing the list entry, and fills only the fields that
     * fit the bonus type. In the coupon branch giveprice is ignored and the credited amount is
     * just fullprice. Any fullprice of zero or less clears both labels and the selection.
     */
    private void updateRecharge(float fullprice,float giveprice,ActivityCoupon coupon) {
        if (fullprice>0){
            RechargeRule rule=new RechargeRule();
            if (coupon==null){//优惠券为空就是 充值送钱
                rechargeDes.setText("充"+fullprice+"元"+(giveprice>0?"赠"+giveprice+"元":""));
                // Example: paying 100 with 10 given shows the sum of 110 as the credited amount.
                realTotal.setText("到账金额："+  CommonUtil.formatScale2(fullprice+giveprice));
                rule.setFullprice(fullprice);
                rule.setGiveprice(giveprice);
                rule.setGivetype("price");//充值送的是钱
                // Coupon id 0 marks a cash bonus rule.
                rule.setCouponid(0);
            }else { //优惠券不为空所以充值送的就是优惠券
                rechargeDes.setText("充"+fullprice+"元"+",赠送优惠券满"+(int)coupon.getFullprice()+"减"+(int)coupon.getCouponprice());
                realTotal.setText("到账金额："+ CommonUtil.formatScale2(fullprice));
                rule.setFullprice(fullprice);
                rule.setCouponid(coupon.getId());  //充值赠送优惠券和 充值送的金额是相反的
                rule.setGivetype("coupon");//充值送的是优惠券
            }
            selectRule=rule;
        }else {
            // Covers empty, unparsable and non-positive input, so the confirm button cannot submit
            // it.
            selectRule=null;
            rechargeDes.setText("");
            realTotal.setText("");
        }
    }


    /**
     * Wires the amount field, the back button, the confirm button and the two payment choices.
     */
    private void initClickListener() {
        rechargeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                // Clearing the field clears the selection.
                if (TextUtils.isEmpty(input)) {
                    updateRecharge(0,0,null);
                    return;
                }

                // 解析用户输入的金额（只有小数点等读不出的输入按没有输入处理）
                float totalAmount;
                try {
                    totalAmount = Float.parseFloat(input);
                } catch (NumberFormatException e) {
                    updateRecharge(0,0,null);
                    return;
                }

                // Picks the rule with the highest threshold that the amount reaches; null if the
                // amount is below every threshold.
                RechargeRule giveSelectRule=findMatchingRule(totalAmount);
                if (giveSelectRule!=null){
                    // 根据规则计算增送的金额
                    int mutli = (int) (totalAmount / giveSelectRule.getFullprice());
                    // The bonus grows with each whole multiple of the threshold. Example: a rule
                    // "pay 100, give 10" and input 250 give mutli 2, so the bonus is 20. The guard
                    // keeps at least one multiple if the quotient truncates to 0 or less.
                    float giveAmount = giveSelectRule.getGiveprice() * (mutli<=0?1:mutli);
                    updateRecharge(totalAmount,giveAmount,giveSelectRule.getCoupon());
                }else { //没有满足的规则
                    // Amounts below every rule are still allowed, with no bonus.
                    updateRecharge(totalAmount,0,null);
                }
            }
        });

        rechargeaToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rechargeSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectRule==null){
                    MyToast.show("未获取到充值信息");
                    return;
                }
                // Set before the install checks so the flag is already on when the order request
                // starts; each branch that does not proceed clears it again.
                isPaying=true;
                if (select_alipay.isChecked()) {
                    if (CommonUtil.checkAliPayInstalled(mContext)) {
                        submitRechargeOrder("alipay");
                    } else {
                        Toast.makeText(mContext, "您还未安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        isPaying=false;
                    }
                } else if (select_wechat.isChecked()) {
                    if (wechatPay.isWXAppInstalled()) {
                        submitRechargeOrder("wx");
                    } else {
                        Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                        isPaying=false;
                    }
                }else {
                    // Neither method is checked: nothing happens and no message is shown.
                    isPaying=false;
                }
            }
        });
        // The row and its checkbox act the same way: picking one method unchecks the other.
        // Tapping a checked box keeps it checked, so the pair never ends up with both boxes set.
        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_alipay.setChecked(true);
                select_wechat.setChecked(false);
            }
        });
        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_wechat.setChecked(true);
                select_alipay.setChecked(false);
            }
        });
        select_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_alipay.setChecked(true);
                select_wechat.setChecked(false);
            }
        });
        select_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_wechat.setChecked(true);
                select_alipay.setChecked(false);
            }
        });
    }

    private void submitRechargeOrder(String in) {
        // The loading dialog opened here stays up through pay(); only failure paths or the final
        // polling result close it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.submitRechargeOrder(app.getAdminBean().getId(),
                userinfo.getId(),
                selectRule,
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        if (jsonResultData.getState()==1){
                            Rechargeorder rechargeorder=JSON.parseObject(jsonResultData.getData(),Rechargeorder.class);
                            // An order without an id counts as failed, like a non-1 state.
                            if (rechargeorder.getId()!=null){
                                RechargeSelectFragment.this.rechargeorder=rechargeorder;
                                rechargeOrdercode = rechargeorder.getOrdercode();
                                // The pay method string ("alipay" or "wx") goes on to pay(), which
                                // tests only for "alipay".
                                pay(in,rechargeorder.getId(),rechargeorder.getOrdercode(),rechargeorder.getAmount());
                            } else {
                                MyToast.show("未获取到充值信息");
                                isPaying=false;
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        } else {
                            MyToast.show(jsonResultData.getErrmsg());
                            isPaying=false;
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }
                    @Override
                    public void error(Call call, Exception e, int id) {
                        // Network failure ends the attempt with no message.
                        isPaying=false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    private void pay(String selectPaytype, int id, String orderSnp, float totalPrice) {
        this.selectPaytype=selectPaytype;
        // Alipay needs a second server call for a payment token; any other type goes straight to
        // the WeChat helper.
        if (selectPaytype.equals("alipay")) {
            HttpDataRequest.yeepay(null,
                    app.getAdminBean().getId(),
                    id, orderSnp,
                    String.valueOf(totalPrice),
                    "账户充值",
                    new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            Logger.e("response=="+response);
                            YeepayAlipay yeepayAlipay = JSON.parseObject(response, YeepayAlipay.class);
                            if (yeepayAlipay.getCode().equals("00000")) {
                                // On success the token is placed in an alipays: URI and opened as
                                // a view intent. isPaying and the loading dialog stay as they are,
                                // so polling starts when the user returns and onResume runs.
                                String qrcode = "alipays://platformapi/startapp?saId=10000007&qrcode=" + yeepayAlipay.getPrePayTn();
                                // 创建一个Intent，指定操作为ACTION_VIEW，同时指定要打开的支付宝支付页面的URI
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri uri = Uri.parse(qrcode);
                                intent.setData(uri);
                                payManageActivity.startActivity(intent);
                            } else {
                                Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                                isPaying=false;
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        }
                        @Override
                        public void error(Call call, Exception e, int id) {
                            isPaying=false;
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
        } else {
            // Opens the loading dialog again and keeps isPaying on, so the return to this screen
            // starts polling the same way as for Alipay.
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            wechatPay.rechargeAppToXcx(id, orderSnp, totalPrice);
            isPaying = true;
        }
    }
    @Override
    public void initData() {
        // Clears old rules first so a repeated load does not duplicate tiles.
        ruleList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getRechargeRules(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData data = JSON.parseObject(response, JsonResultData.class);
                if (data.getState() == 1) {
                    List<RechargeRule> list = JSON.parseArray(data.getData(), RechargeRule.class);
                    ruleList.addAll(list);
                    if (list.size() > 0) {
                        // The first rule starts selected, both as a highlighted tile and as
                        // selectRule, so the user can pay without choosing.
                        rechargePriceAdapter.setSelection(0);
                        updateRecharge(list.get(0).getFullprice(), list.get(0).getGiveprice(), list.get(0).getCoupon());
                    }
                    rechargeRv.getAdapter().notifyDataSetChanged();
                }
                // Closes the dialog whatever the state is; a non-1 state leaves the list empty and
                // shows nothing.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.rechargeselect_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the return from the wallet app after
        // pay().
        if (isPaying){//是支付中就继续查询直至查询到结果
            retryCount=0;  // 初始化重试次数
            queryOrderPayStatus(rechargeOrdercode);
            Logger.e("来进行支付轮询了……");
        }else{
            isPaying=false;
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }
    private void queryOrderPayStatus(String ordercode) {
        // Checked before querying, so a round makes two queries and then shows the dialog.
        // Example: query → 5, count 1, wait 3 s → query → 5, count 2, wait 3 s → dialog, with no
        // third query.
        if (retryCount==2){
            payManageActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRetryDialog(rechargeOrdercode);
                }
            });
            return;
        }
        // Only hit if the count has reached the limit while payment is still on.
        if (isPaying&&retryCount>=maxRetries) {
            handleResult(3,"支付查询超时，如果已经支付请联系商家");
            return;
        }
        // Reopened on each query because the retry dialog and handleResult close it between
        // rounds.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        checkOrderPay(ordercode, new DesPayCallback() {
            @Override
            public void onResult(int result, String ordercode,String errorr) {
                if (result == 5){//请求到了 但是支付未支付，稍后再次发起请求
                    // If isPaying is cleared while a delayed query is pending, that query still
                    // runs, and a "not yet paid" answer ends with the timeout message.
                    retryCount++;
                    if (!isPaying||retryCount >= maxRetries) {
                        handleResult(3,"支付查询超时，如果已经支付请联系商家");
                    }else {
                        //发出下一次请求
                        // 使用 Handler 在 UI 线程中延迟 3 秒发起下一次请求
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The next call runs on the main thread after baseInterval, where the
                        // count check above decides between another query and the dialog.
                        handler.postDelayed(() -> queryOrderPayStatus(ordercode), baseInterval);
                    }
                } else {
                    handleResult(result,errorr);
                }
            }
        });
    }
    private void checkOrderPay(String ordercode, DesPayCallback callback) {
        //查询支付状态
        Logger.e("paySuccessResult=====");
        // The 0 argument is sent as given; the callback turns the response into a code for
        // queryOrderPayStatus.
        HttpDataRequest.paySuccessResult(ordercode, 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                // State 1: data "true" maps to 1 (paid), anything else to 5 (not yet paid). Other
                // states map to 0 with the server's message, which ends the polling.
                if (jsonResultData.getState() == 1) {
                    if (jsonResultData.getData().equals("true")) {
                        callback.onResult(1,ordercode,"");
                    } else {
                        callback.onResult(5,ordercode,"");
                    }
                } else {
                    callback.onResult(0,ordercode,jsonResultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // A failed request reports code 0, which ends polling and shows this message.
                callback.onResult(0,ordercode,"查询订单失败，请退出支付页面查看");
            }
        });
    }
    private void handleResult(int result, String errorMsg) {
        // Codes: 0 is a failed query or error state, 1 is paid, 3 is a timeout; other codes only
        // close the dialog.
        switch (result) {
            // Failure and timeout share one path: show the message if there is one and end the
            // payment state.
            case 0:
            case 3:
                if (!TextUtils.isEmpty(errorMsg)) {
                    MyToast.show(errorMsg);
                }
                isPaying=false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            // Passes the stored order, not the order code, to the result screen.
            case 1:
                isPaying=false;
                Logger.e("handleResult=====支付完成");
                payManageActivity.showRechargePayResultFragment(rechargeorder);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            // Leaves isPaying unchanged.
            default:
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
        }
    }

    /**
     * Closing the dialog in any way but "已支付" ends the payment state and the loading dialog
     * through the dismiss listener. "已支付" resets the count and queries again.
     */
    private void showRetryDialog(String ordercode) {
        // Closed first so the spinner does not sit over the dialog.
        LoadingDialogUtil.getInstance().closeLoadingDialog();
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("暂未查询到支付结果，如果您已取消支付请点击“已取消”，结束查询，如果已支付，请点击“已支付”继续等待")
                .setPositiveButton("取消支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                        // The dismiss listener runs after this click as well and closes the
                        // loading dialog.
                        isPaying = false;
                    }
                })
                .setNegativeButton("已支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).setOnDismissListener(null); // 继续等待，关闭提示时不结束支付
                        // Starts a new round of two queries before the dialog comes back.
                        retryCount = 0;
                        queryOrderPayStatus(ordercode);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isPaying = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                })
                .show();
    }
    /**
     * Scans every rule and keeps the one with the largest threshold not above the amount; when
     * thresholds are equal the earlier rule wins. Example: thresholds 100, 200, 500 and amount 350
     * give the 200 rule; amount 50 gives null.
     */
    private RechargeRule findMatchingRule(float amount) {
        RechargeRule matchedRule = null;
        for (RechargeRule rule : ruleList) {
            // 选择满足输入金额的规则
            if (amount >= rule.getFullprice()) {
                // 如果已经有规则匹配且当前规则的满减阈值更高，则更新为新规则
                if (matchedRule == null || rule.getFullprice() > matchedRule.getFullprice()) {
                    matchedRule = rule;
                }
            }
        }
        return matchedRule; // 返回匹配的规则
    }
}
