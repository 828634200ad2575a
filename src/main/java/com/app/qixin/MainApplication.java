/*
 * Keeps the process-wide application object that starts HTTP, crash handling and Umeng
 * pre-initialisation at launch. It then loads per-company menu settings from the server into a
 * string map and copies them into typed feature flags that the getters expose. Control runs from
 * onCreate to initAppMeunu, whose success path calls getInitMenu and then initUmengSDK. That
 * method registers push on a background thread and, once a device token arrives, configures WeChat
 * sharing through initPush. The company ID comes from saved preferences or from an install link
 * handled by umlinkAdapter, and userLogin sends it along with the device token.
 */
package com.app.qixin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.LoginCallback;
import com.app.base.callback.SimpleCallback;
import com.app.baseframe.base.BaseApplication;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CustomExceptionHandler;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.AddressBean;
import com.app.qixin.data.AppMenu;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.NetworkManager;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.umeng.PushHelper;
import com.dsyl.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends BaseApplication {

    /**
     * Static copy of the server project name: getInitMenu overwrites it with appServerName, so
     * readers see "yunlianvue" until the menu loads, and null afterwards if uselocalUrl is false
     * and the map has no "projecturl" entry.
     */
    public static String projectName_url = "yunlianvue";

    /**
     * Assigned in onCreate; getInstance returns null before the application has been created.
     */
    static MainApplication instance;
    private NetworkManager networkManager;
    private String companyName;
    private String appServerUrl;
    /**
     * Built only from the server map, even when the local URL resources supply appServerUrl.
     */
    private String yaoqingServerUrlPath;             //邀请人注册地址
    private String appServerName;
    /**
     * Set to 30 in onCreate and then replaced by the saved "linkcompany" value or by an install
     * link; userLogin and getScreenCompanyID read it.
     */
    private int basicCompanyID;   //跳转Web的公司ID
    private boolean mergeCompany;

    /**
     * Stays true unless a loaded menu carries a "supportBuy" entry that is not "true".
     */
    private boolean supportBuy = true;
    private boolean supportEnter;
    private boolean checkStock;
    private boolean limitStock;
    private int salePriceType = 0;
    private boolean pricecompany;
    boolean showCommonName;
    private boolean showProductcode;
    private boolean hideStock = false;
    /**
     * Decimal scale; 3 both before loading and whenever the menu has no "scalenumber" entry.
     */
    private int scalenumber = 3;

    boolean isSupportCoupon = false;
    boolean closeInvoice;

    private String uMengAppkey;

    private int maxCartBuyNumber;
    private String packshowName;
    private boolean accountTransfer;  //转账
    private boolean regionFare;  //开启地区运费
    private int ordercanceltime;  //滞留单取消时间
    /**
     * Default 0.01 until a "lowprice" entry is parsed as a float.
     */
    private float lowprice = 0.01f;    //低价购买调价
    private boolean hideProductCategory; //隐藏商品分类
    private boolean supportReviews;    //商品评论 和点赞等功能
    private boolean billOnlinePay;        //账单支付
    private boolean hidehomeaddcart;      //隐藏首页购物车按钮
    boolean limituserpay = false;         //转账限制只有业务员才能录入
    private boolean showlogistics;         //是否显示物流信息
    private boolean newregister;         //注册
    private boolean registerbussiness;  //转账商户注册录入
    private boolean supportpeople;  //满减促销
    private boolean showphoneicon;  //是否显示电话图标
    private boolean showadmininfo;  //是否显示业务员信息
    private String limitgoodsname;    //扣除定制名称
    private boolean branchstore;   //分公司
    private boolean Singlestore;   //总公司
    private String bottomLabelColor;   //底部导航颜色
    private boolean WxB2bPay;   //微信官方申请支付

    boolean hideEditCer;      //资质申请
    boolean showExpirationdate = false;  //效期管理
    private boolean unableChangepw;  //禁用修改

    private String appApkName;  //APP下载名字
    private boolean supportRecharge;   //充值支持


    private String appDeviceToken;  //UMeng推送的token
    /**
     * Fallback only: getYqrUid prefers the "shareUid" preference whenever that preference is
     * non-empty.
     */
    private int yqrUid = 0;
    private CategoryHome jifenCategory;   //积分分类
    private UserBean userInfo;
    private TbAdminBean adminBean;   //绑定业务员的信息
    private List<AddressBean> userAddress;
    private String appName;   //App名字

    /**
     * Raw menu name to value pairs from the last successful response; the first value seen for a
     * name wins and later duplicates are dropped.
     */
    Map<String, String> appConfigMapList = new HashMap<>();
    boolean loadAppConfig = false;

    HttpRequestManage requestManage;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The HTTP client is built here, before any request code in this class or elsewhere can
        // use it.
        requestManage = new HttpRequestManage();
        requestManage.initClient(this);
        networkManager = new NetworkManager();
        // Installs the crash handler only when the current default is not already one, so running
        // onCreate again does not stack or replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this));
        }
        uMengAppkey = instance.getResources().getString(R.string.umengappkey);
        basicCompanyID=30;
        // Only pre-initialisation happens here; full push setup waits in initUmengSDK until the
        // user has accepted the privacy agreement.
        UMConfigure.setLogEnabled(false);
        PushHelper.preInit(this, uMengAppkey);

        String companyid = SharedPreferencesData.getInstance(this)
                .getData("linkcompany");
        // With no saved company, Umeng is asked for install parameters, which reach umlinkAdapter
        // asynchronously and may change basicCompanyID after onCreate returns. A saved value is
        // parsed directly; text that is not a number would make parseInt throw during startup.
        if (TextUtils.isEmpty(companyid)) {
            MobclickLink.getInstallParams(this, false, umlinkAdapter);
        } else
            basicCompanyID = Integer.parseInt(companyid);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    //初始化菜单配置
    public void initAppMeunu(int companyID, SimpleCallback callback) {
        LoadingDialogUtil.getInstance().showLoadingDialog(this, R.drawable.loading);
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyID);
        networkManager.makeRequest(params, new NetworkManager.NetworkCallback() {
            @Override
            public void onSuccess(String result) {
                // The map is cleared before the state is checked, so a response whose state is not
                // 1 leaves it empty while the typed fields keep the values from any earlier load.
                appConfigMapList.clear();
                JsonResultData dataJson = JSON.parseObject(result,
                        JsonResultData.class);
                // A state of 1 is the only case treated as success; data is then parsed as an
                // array of AppMenu.
                if (dataJson.getState() == 1) {
                    List<AppMenu> appMenuList = JSON.parseArray(dataJson.getData(), AppMenu.class);
                    getInitMenu(appMenuList);
                    // Umeng is initialised only after the configuration has loaded, never on the
                    // failure paths.
                    initUmengSDK();
                    callback.succcess("true");

                } else {
                    callback.failed("获取数据失败");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                callback.failed("获取数据失败");
            }
        });
    }

    /**
     * Fills the map, then sets each typed field from its key. Example: entries
     * ("supportBuy","false") then ("supportBuy","true") leave "false" in the map, so supportBuy
     * becomes false.
     */
    private void getInitMenu(List<AppMenu> appMenuList) {
        for (AppMenu menu : appMenuList) {
            if (!appConfigMapList.containsKey(menu.getMenuname())) {
                appConfigMapList.put(menu.getMenuname(), menu.getMenuvalue());
            }
        }
        companyName = instance.getResources().getString(R.string.companyName);
        // The uselocalUrl resource switches the server URL and project name to local resource
        // strings; otherwise both come from the "serverurl" and "projecturl" entries.
        if (instance.getResources().getBoolean(R.bool.uselocalUrl)) {
            appServerUrl = instance.getResources().getString(R.string.localServerUrl);
            appServerName = instance.getResources().getString(R.string.testProjectName);
        } else {
            appServerUrl = appConfigMapList.get("serverurl");
            appServerName = appConfigMapList.get("projecturl");
        }

        // When either key is missing, Java string concatenation puts the text "null" in its place.
        yaoqingServerUrlPath = appConfigMapList.get("serverurl") + appConfigMapList.get("projecturl");
        projectName_url = appServerName;
        // Each flag changes only when its key is present, so a key absent from a later load keeps
        // the earlier value. Boolean.parseBoolean yields true only for "true" in any letter case,
        // so "1" or "yes" give false.
        if (appConfigMapList.containsKey("supportJifen"))
            isSupportCoupon = Boolean.parseBoolean(appConfigMapList.get("supportJifen"));
        if (appConfigMapList.containsKey("closeInvoice"))
            closeInvoice = Boolean.parseBoolean(appConfigMapList.get("closeInvoice"));
        if (appConfigMapList.containsKey("mergePay"))
            mergeCompany = Boolean.parseBoolean(appConfigMapList.get("mergePay"));
        if (appConfigMapList.containsKey("supportBuy"))
            supportBuy = Boolean.parseBoolean(appConfigMapList.get("supportBuy"));
        if (appConfigMapList.containsKey("supportEnter"))
            supportEnter = Boolean.parseBoolean(appConfigMapList.get("supportEnter"));
        if (appConfigMapList.containsKey("checkStock"))
            checkStock = Boolean.parseBoolean(appConfigMapList.get("checkStock"));
        if (appConfigMapList.containsKey("limitStock"))
            limitStock = Boolean.parseBoolean(appConfigMapList.get("limitStock"));
        if (appConfigMapList.containsKey("hideStock"))
            hideStock = Boolean.parseBoolean(appConfigMapList.get("hideStock"));
        // Integer.parseInt throws NumberFormatException on non-numeric text, which would stop the
        // rest of this method inside onSuccess.
        if (appConfigMapList.containsKey("salePriceType"))
            salePriceType = Integer.parseInt(appConfigMapList.get("salePriceType"));
        if (appConfigMapList.containsKey("pricecompany"))
            pricecompany = Boolean.parseBoolean(appConfigMapList.get("pricecompany"));
        if (appConfigMapList.containsKey("showCommonName"))
            showCommonName = Boolean.parseBoolean(appConfigMapList.get("showCommonName"));
        // Unlike most fields, this one and packshowName and scalenumber are reset to defaults when
        // their key is absent: no "maxCartBuyNumber" entry gives 110, and no "packshowName" entry
        // gives "packNorms".
        if (appConfigMapList.containsKey("maxCartBuyNumber"))
            maxCartBuyNumber = Integer.parseInt(appConfigMapList.get("maxCartBuyNumber"));
        else
            maxCartBuyNumber = 110;
        if (appConfigMapList.containsKey("packshowName"))
            packshowName = appConfigMapList.get("packshowName");
        else
            packshowName = "packNorms";
        if (appConfigMapList.containsKey("accountTransfer"))
            accountTransfer = Boolean.parseBoolean(appConfigMapList.get("accountTransfer"));
        if (appConfigMapList.containsKey("ordercanceltime"))
            ordercanceltime = Integer.parseInt(appConfigMapList.get("ordercanceltime"));
        // Parsed as a float, so "0.5" gives 0.5f; an entry that is not a number throws here.
        if (appConfigMapList.containsKey("lowprice"))
            lowprice = Float.parseFloat(appConfigMapList.get("lowprice"));
        if (appConfigMapList.containsKey("hideproductcategory"))
            hideProductCategory = Boolean.parseBoolean(appConfigMapList.get("hideproductcategory"));
        if (appConfigMapList.containsKey("supportReviews"))
            supportReviews = Boolean.parseBoolean(appConfigMapList.get("supportReviews"));
        if (appConfigMapList.containsKey("billOnlinePay"))
            billOnlinePay = Boolean.parseBoolean(appConfigMapList.get("billOnlinePay"));
        if (appConfigMapList.containsKey("hidehomeaddcart"))
            hidehomeaddcart = Boolean.parseBoolean(appConfigMapList.get("hidehomeaddcart"));
        if (appConfigMapList.containsKey("limituserpay"))
            limituserpay = Boolean.parseBoolean(appConfigMapList.get("limituserpay"));
        if (appConfigMapList.containsKey("showlogistics"))
            showlogistics = Boolean.parseBoolean(appConfigMapList.get("showlogistics"));
        if (appConfigMapList.containsKey("scalenumber"))
            scalenumber = Integer.parseInt(appConfigMapList.get("scalenumber"));
        else
            scalenumber = 3;
        if (appConfigMapList.containsKey("regionFare"))
            regionFare = Boolean.parseBoolean(appConfigMapList.get("regionFare"));
        if (appConfigMapList.containsKey("showProductcode"))
            showProductcode = Boolean.parseBoolean(appConfigMapList.get("showProductcode"));
        if (appConfigMapList.containsKey("newregister"))
            newregister = Boolean.parseBoolean(appConfigMapList.get("newregister"));
        if (appConfigMapList.containsKey("registerbussiness"))
            registerbussiness = Boolean.parseBoolean(appConfigMapList.get("registerbussiness"));
        // Both store flags come from build resources, not from the server, so the menu cannot
        // change them.
        branchstore = getResources().getBoolean(R.bool.branchstore);
        Singlestore = getResources().getBoolean(R.bool.Singlestore);
        if (appConfigMapList.containsKey("supportpeople"))
            supportpeople = Boolean.parseBoolean(appConfigMapList.get("supportpeople"));
        if (appConfigMapList.containsKey("showphoneicon"))
            showphoneicon = Boolean.parseBoolean(appConfigMapList.get("showphoneicon"));
        if (appConfigMapList.containsKey("showadmininfo"))
            showadmininfo = Boolean.parseBoolean(appConfigMapList.get("showadmininfo"));
        if (appConfigMapList.containsKey("limitgoodsname"))
            limitgoodsname = appConfigMapList.get("limitgoodsname");
        if (appConfigMapList.containsKey("bottomLabelColor"))
            bottomLabelColor= appConfigMapList.get("bottomLabelColor");
        if (appConfigMapList.containsKey("hideEditCer"))
            hideEditCer= Boolean.parseBoolean(appConfigMapList.get("hideEditCer"));

        if (appConfigMapList.containsKey("showExpirationdate"))
            showExpirationdate= Boolean.parseBoolean(appConfigMapList.get("showExpirationdate"));
        if (appConfigMapList.containsKey("unableChangepw"))
            unableChangepw= Boolean.parseBoolean(appConfigMapList.get("unableChangepw"));


        if (appConfigMapList.containsKey("WxB2bPay"))
            WxB2bPay= Boolean.parseBoolean(appConfigMapList.get("WxB2bPay"));


        if (appConfigMapList.containsKey("supportRecharge"))
            supportRecharge= Boolean.parseBoolean(appConfigMapList.get("supportRecharge"));

        // Must run after the server value is read: in local URL mode recharge is forced on
        // whatever the menu says.
        if (instance.getResources().getBoolean(R.bool.uselocalUrl)) {
            supportRecharge=true;   //测试环境
        }

        // Read from the app_name string through the R class of the com.umeng.umzid package.
        appName = getResources().getString(com.umeng.umzid.R.string.app_name);
    }

    //进入APP初始化UMengSDK
    public void initUmengSDK() {

        String ishasagree = SharedPreferencesData.getInstance(this)
                .getData("privacyAgreement");
        if (TextUtils.isEmpty(ishasagree) || !ishasagree.equals("true")) {
            Logger.e("还未同意隐私协议内容");
        } else {
            // Push registration runs on a new thread. On success the token is stored and initPush
            // runs, so the token stays null for logins made before registration finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext(), uMengAppkey, new SimpleCallback() {
                        @Override
                        public void succcess(String deviceToken) {
                            super.succcess(deviceToken);
                            appDeviceToken = deviceToken;
                            initPush();
                        }

                        @Override
                        public void failed(String errorCode) {
                            super.failed(errorCode);
                            Logger.e("error==" + errorCode);
                        }
                    });
                }
            }).start();

        }

    }

    /**
     * Returns the live map itself, so changes made by callers show up in later reads and are lost
     * on the next successful load.
     */
    public Map<String, String> getAppConfigMapList() {
        return appConfigMapList;
    }

    public boolean isCloseInvoice() {
        return closeInvoice;
    }

    public String getLimitgoodsname() {
        return limitgoodsname;
    }

    public void setLimitgoodsname(String limitgoodsname) {
        this.limitgoodsname = limitgoodsname;
    }

    public int getBasicCompanyID() {
        return basicCompanyID;
    }

    public void setBasicCompanyID(int basicCompanyID) {
        // Changes only the in-memory value; unlike the link handler, it does not save
        // "linkcompany", so the next onCreate falls back to the saved or default ID.
        this.basicCompanyID = basicCompanyID;
    }

    public String getAppServerUrl() {
        return appServerUrl;
    }

    public String getYaoqingServerUrlPath() {
        return yaoqingServerUrlPath;
    }

    public String getAppServerName() {
        return appServerName;
    }

    public String getuMengAppkey() {
        return uMengAppkey;
    }

    public boolean isMergeCompany() {
        return mergeCompany;
    }

    public void setMergeCompany(boolean mergeCompany) {
        this.mergeCompany = mergeCompany;
    }

    public boolean isSupportBuy() {
        return supportBuy;
    }

    public void setSupportBuy(boolean supportBuy) {
        this.supportBuy = supportBuy;
    }

    public boolean isSupportEnter() {
        return supportEnter;
    }

    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    public boolean isCheckStock() {
        return checkStock;
    }

    public boolean isLimitStock() {
        return limitStock;
    }

    public int getSalePriceType() {
        return salePriceType;
    }


    public boolean isPricecompany() {
        return pricecompany;
    }

    public void setPricecompany(boolean pricecompany) {
        this.pricecompany = pricecompany;
    }

    public boolean isShowCommonName() {
        return showCommonName;
    }

    public boolean isHideStock() {
        return hideStock;
    }

    public void setHideStock(boolean hideStock) {
        this.hideStock = hideStock;
    }

    public String getPackshowName() {
        return packshowName;
    }

    public boolean isAccountTransfer() {
        return accountTransfer;
    }

    public int getOrdercanceltime() {
        return ordercanceltime;
    }

    public int getMaxCartBuyNumber() {
        return maxCartBuyNumber;
    }

    public boolean isHideProductCategory() {
        return hideProductCategory;
    }

    public boolean isSupportReviews() {
        return supportReviews;
    }

    public boolean isBillOnlinePay() {
        return billOnlinePay;
    }

    public boolean isLimituserpay() {
        return limituserpay;
    }

    public int getScalenumber() {
        return scalenumber;
    }

    public boolean isRegionFare() {
        return regionFare;
    }

    public String getAppName() {
        return appName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isShowProductcode() {
        return showProductcode;
    }

    public void setShowProductcode(boolean showProductcode) {
        this.showProductcode = showProductcode;
    }

    public boolean isRegisterbussiness() {
        return registerbussiness;
    }

    /**
     * The WeChat app ID and secret are registered only when the secret resource is non-empty; the
     * file provider authority is always set to the package name plus ".fileprovider".
     */
    public void initPush() {
        String wx_id = getResources().getString(R.string.wechat_APPID);
        String wx_se = getResources().getString(R.string.wechat_secret);
        if (!TextUtils.isEmpty(wx_se)) {
            PlatformConfig.setWeixin(wx_id, wx_se);
        }
        PlatformConfig.setWXFileProvider(getPackageName() + ".fileprovider");
    }

    public String getAppApkName() {
        return appApkName;
    }

    public void setAppApkName(String appApkName) {
        this.appApkName = appApkName;
    }

    public String getAppDeviceToken() {
        // Null until initUmengSDK's push registration succeeds, or until a caller sets it.
        return appDeviceToken;
    }

    public void setAppDeviceToken(String appDeviceToken) {
        this.appDeviceToken = appDeviceToken;
    }

    /**
     * A stored "shareUid" wins over the field. Example: preference "57" returns 57 even after
     * setYqrUid(9); the field is used only when the preference is empty.
     */
    public int getYqrUid() {
        String yqrid = SharedPreferencesData.getInstance(this).getData("shareUid");
        if (!TextUtils.isEmpty(yqrid))
            return Integer.parseInt(yqrid);
        return yqrUid;
    }

    public void setYqrUid(int yqrUid) {
        this.yqrUid = yqrUid;
    }

    public CategoryHome getJifenCategory() {
        return jifenCategory;
    }

    public void setJifenCategory(CategoryHome jifenCategory) {
        this.jifenCategory = jifenCategory;
    }

    public boolean isHidehomeaddcart() {
        return hidehomeaddcart;
    }

    public boolean isShowlogistics() {
        return showlogistics;
    }

    public boolean isShowadmininfo() {
        return showadmininfo;
    }

    public boolean isNewregister() {
        return newregister;
    }

    public void setNewregister(boolean newregister) {
        this.newregister = newregister;
    }

    public boolean isSupportpeople() {
        return supportpeople;
    }

    public void setSupportpeople(boolean supportpeople) {
        this.supportpeople = supportpeople;
    }

    public boolean isShowphoneicon() {
        return showphoneicon;
    }

    public void setShowphoneicon(boolean showphoneicon) {
        this.showphoneicon = showphoneicon;
    }

    public boolean isBranchstore() {
        return branchstore;
    }

    public boolean isSinglestore() {
        return Singlestore;
    }

    public boolean isWxB2bPay() {
        return WxB2bPay;
    }

    public void setWxB2bPay(boolean wxB2bPay) {
        WxB2bPay = wxB2bPay;
    }

    public boolean isSupportRecharge() {
        return supportRecharge;
    }

    public void setSupportRecharge(boolean supportRecharge) {
        this.supportRecharge = supportRecharge;
    }

    /**
     * 用户登录
     *
     * @param context
     * @param userName
     * @param userPw
     * @param loginCallback
     */
    public void userLogin(Context context, String userName, String userPw, LoginCallback loginCallback) {
        LoadingDialogUtil.getInstance().showLoadingDialog(context, "登录中……", R.drawable.loading);
        // Sends basicCompanyID and the current push token, which may still be null, with the
        // credentials.
        HttpDataRequest.userLoginCompany(basicCompanyID, userName, userPw, appDeviceToken, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int respcistatues) {
                JsonResultData jsonData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 counts as a successful login; any other state passes the server's
                // errmsg to failed.
                if (jsonData.getState() == 1) {
                    UserBean newuserInfo = JSON.parseObject(jsonData.getData(), UserBean.class);
                    // An account named "游客" is not stored and no callback fires for it, though the
                    // loading dialog is still closed below.
                    if (newuserInfo.getUsername().equals("游客")) {
                    } else {
                        setUserInfo(newuserInfo);
                        // Saves the raw user JSON under the current company ID so the session is
                        // kept across launches.
                        SharedPreferencesData.getInstance(context)
                                .saveUserInfo(jsonData.getData(), basicCompanyID);
                        // Keeps one entry per username with the latest login last. Example: stored
                        // [a, b, c] and a new login by b give [a, c, b].
                        List<UserBean> userList = SharedPreferencesData.getInstance(context).getLoginUserList("loginUsers");
                        if (userList.size() == 0) {
                            userList.add(newuserInfo);
                            SharedPreferencesData.getInstance(context).setLoginUserList("loginUsers", userList);
                        } else {
                            List<UserBean> list = new ArrayList();
                            for (int i = 0; i < userList.size(); i++) {
                                if (!userList.get(i).getUsername().equals(newuserInfo.getUsername())) {
                                    list.add(userList.get(i));
                                }
                            }
                            list.add(newuserInfo);
                            SharedPreferencesData.getInstance(context).setLoginUserList("loginUsers", list);
                        }
                        if (newuserInfo != null) {
                            // The second argument is always null on this path.
                            loginCallback.success(newuserInfo, null);
                        }
                    }
                } else {
                    loginCallback.failed(jsonData.getErrmsg());
                }
                // Closes the dialog after every response that is parsed, whether the login
                // succeeded or not.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // Transport failures go to error with the exception message, not to failed.
                loginCallback.error(e.getMessage());
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    public float getLowprice() {
        return lowprice;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public TbAdminBean getAdminBean() {
        return adminBean;
    }

    public void setAdminBean(TbAdminBean adminBean) {
        this.adminBean = adminBean;
    }

    //登录后获取屏蔽公司ID
    public int getScreenCompanyID() {
        if (mergeCompany)
            return 0;
        else if (adminBean != null) {
            return adminBean.getId();
        }
        return basicCompanyID;
    }

    public boolean isHideEditCer() {
        return hideEditCer;
    }

    public boolean isShowExpirationdate() {
        return showExpirationdate;
    }

    public boolean isUnableChangepw() {
        return unableChangepw;
    }

    /**
     * Receives install and deep-link parameters requested in onCreate and applies the inviter ID
     * and the linked company.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> queryParams) {

            // The whole query map is saved as JSON under "linkurl" before anything is parsed.
            // getInt("uid") throws JSONException when uid is missing or not numeric, and the catch
            // then skips saving both linkcompany and shareUid.
            if (!queryParams.isEmpty()) {
                JSONObject json = new JSONObject(queryParams);
                try {
                    SharedPreferencesData.getInstance(instance)
                            .saveData("linkurl", json.toString());
                    int uid = json.getInt("uid");
                    // The company ID is applied in memory at once and also saved, so the next
                    // onCreate reads it and does not query install parameters again.
                    if (json.has("linkcompany")) {
                        int linkcompany = json.getInt("linkcompany");
                        SharedPreferencesData.getInstance(instance)
                                .saveData("linkcompany", linkcompany + "");
                        basicCompanyID = linkcompany;
                    }
                    setYqrUid(uid);
                    SharedPreferencesData.getInstance(instance)
                            .saveData("shareUid", uid + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInstall(HashMap<String, String> para, Uri referrer) {
            // Nothing happens when both the parameters and the referrer are empty, or when only
            // the parameters are non-empty. A non-empty referrer is passed back to Umeng with this
            // same listener, so its values arrive through onLink.
            if (para.isEmpty() && referrer.toString().isEmpty())
                return;

            if (!referrer.toString().isEmpty()) {
                MobclickLink.handleUMLinkURI(instance, referrer, umlinkAdapter);
            }
        }

        // Link errors are ignored; basicCompanyID keeps its default or saved value.
        @Override
        public void onError(String s) {

        }
    };


}
