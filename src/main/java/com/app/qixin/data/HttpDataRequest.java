/*
 * Static helpers that send each business request as a form POST through HttpRequestManage. Every
 * public method hands post its endpoint path, the caller's callback and alternating key/value
 * arguments; post turns the values into strings and builds the full address with url from the
 * application's server address. Order lists are flattened by orderIds into one comma-separated id
 * string, and objects such as a recharge rule or cart items are sent as fastjson text. Nothing is
 * stored between calls, and results come back only through the callback.
 */
package com.app.qixin.data;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.MainApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务接口，地址为 服务地址 + 项目名 + 路径；订单列表以逗号分隔的订单id传递
 */
public class HttpDataRequest {

    /**
     * Reads the server address and project segment from MainApplication on every call and joins
     * them to path with one slash, so path must not start with a slash and a changed server
     * address applies to the next request.
     */
    private static String url(String path) {
        return MainApplication.getInstance().getAppServerUrl() + MainApplication.projectName_url + "/" + path;
    }

    /**
     * keyValues must alternate a String key and its value; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static void post(String path, HttpRequestManage.httpCallback callback, Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Values become text with String.valueOf, so companyId 7 gives "7" and 1.5f gives
            // "1.5"; a null value is put in the map as null rather than the text "null". A
            // repeated key keeps the later value.
            params.put((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1]));
        }
        // Success or failure is reported only through callback; this class never inspects the
        // response.
        HttpRequestManage.post(url(path), params, callback);
    }

    /**
     * Builds the orderids value used by the order and payment calls.
     */
    private static String orderIds(List<UserOrderInfoBean> orders) {
        // A null list sends an empty orderids value instead of failing; an empty list gives the
        // same empty string.
        if (orders == null) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (UserOrderInfoBean order : orders) {
            // The comma goes before every id except the first, so ids 5, 9 and 12 give "5,9,12"
            // with no trailing comma.
            ids.append(ids.length() == 0 ? "" : ",").append(order.getId());
        }
        return ids.toString();
    }

    //---- 用户 ----

    //登录
    public static void userLoginCompany(int companyId, String userName, String userPw, String deviceToken,
                                        HttpRequestManage.httpCallback callback) {
        // All four values go into one form; a null deviceToken is put in the map as null rather
        // than dropped.
        post("user/loginCompany", callback, "companyid", companyId, "username", userName,
                "password", userPw, "devicetoken", deviceToken);
    }

    //用户信息
    public static void getUser(int userId, HttpRequestManage.httpCallback callback) {
        post("user/getUser", callback, "userid", userId);
    }

    //---- 公告 ----

    public static void getGonggaoInfoList(int companyId, int ourcompanytype, HttpRequestManage.httpCallback callback) {
        post("notice/getGonggaoList", callback, "companyid", companyId, "ourcompanytype", ourcompanytype);
    }

    //---- 首页 ----

    //轮播图
    public static void getLunbotuData(int adminId, int userId, HttpRequestManage.httpCallback callback) {
        post("home/getLunbotu", callback, "adminid", adminId, "userid", userId);
    }

    //首页菜单
    public static void getHomeCategorys(int adminId, HttpRequestManage.httpCallback callback) {
        post("home/getHomeCategorys", callback, "adminid", adminId);
    }

    //图片活动
    public static void getImageActivity(int companyId, HttpRequestManage.httpCallback callback) {
        post("activity/getImageActivity", callback, "companyid", companyId);
    }

    //首页秒杀活动（分页）
    public static void getMainDiscountActivity(int userId, int companyId, int page, HttpRequestManage.httpCallback callback) {
        post("activity/getMainDiscount", callback, "userid", userId, "companyid", companyId, "page", page);
    }

    //首页活动
    public static void getHomeActivityData(int userId, int companyId, HttpRequestManage.httpCallback callback) {
        post("activity/getHomeActivity", callback, "userid", userId, "companyid", companyId);
    }

    //活动商品（分页）
    public static void getAllActivityProducts(int userId, int companyId, int page, int pageSize,
                                              HttpRequestManage.httpCallback callback) {
        post("activity/getAllActivityProducts", callback, "userid", userId, "companyid", companyId,
                "page", page, "pagesize", pageSize);
    }

    //特价活动商品（分页）
    public static void getActivityTejiaData(int pageIndex, int pageSize, int userId, int companyId, int discountId,
                                            HttpRequestManage.httpCallback callback) {
        // The page argument is named pageIndex here but still goes under the key page, like the
        // other paged calls.
        post("activity/getTejiaProducts", callback, "page", pageIndex, "pagesize", pageSize, "userid", userId,
                "companyid", companyId, "discountid", discountId);
    }

    //---- 订单 ----

    //订单商品（发票页）
    public static void getOrderitemsData(int orderId, HttpRequestManage.httpCallback callback) {
        post("order/getOrderitems", callback, "orderid", orderId);
    }

    //刷新订单
    public static void getOrderData(List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
        // Refreshes every given order in one request, e.g. orders 5 and 9 send orderids=5,9.
        post("order/getOrderData", callback, "orderids", orderIds(orders));
    }

    //取消订单
    public static void ordersCancel(int userId, List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
        // Cancels the whole list in one request together with userid; a null list sends an empty
        // orderids.
        post("order/ordersCancel", callback, "userid", userId, "orderids", orderIds(orders));
    }

    //---- 支付 ----

    //账单（挂账）支付
    public static void billPay(List<UserOrderInfoBean> orders, String tradeNo, float totalPrice,
                               HttpRequestManage.httpCallback callback) {
        // totalPrice is a float and reaches the form through String.valueOf, so 99.5f is sent as
        // "99.5".
        post("pay/billPay", callback, "orderids", orderIds(orders), "tradeno", tradeNo, "totalprice", totalPrice);
    }

    //公户转账
    public static void transferPay(List<UserOrderInfoBean> orders, String tradeNo, String totalPrice,
                                   HttpRequestManage.httpCallback callback) {
        // Unlike billPay and accountPay, totalPrice is already a String here and is sent exactly
        // as given.
        post("pay/transferPay", callback, "orderids", orderIds(orders), "tradeno", tradeNo, "totalprice", totalPrice);
    }

    //余额支付
    public static void accountPay(List<UserOrderInfoBean> orders, String tradeNo, float totalPrice,
                                  HttpRequestManage.httpCallback callback) {
        post("pay/accountPay", callback, "orderids", orderIds(orders), "tradeno", tradeNo, "totalprice", totalPrice);
    }

    //支付宝签名
    public static void getAlipaySignInfo(List<UserOrderInfoBean> orders, String appId, String outTradeNo,
                                         String totalPrice, String subject, String body,
                                         HttpRequestManage.httpCallback callback) {
        // appid, outtradeno, totalprice, subject and body are passed through unchanged alongside
        // orderids.
        post("pay/alipaySign", callback, "orderids", orderIds(orders), "appid", appId, "outtradeno", outTradeNo,
                "totalprice", totalPrice, "subject", subject, "body", body);
    }

    //易宝支付（支付宝），返回 YeepayAlipay
    public static void yeepay(List<UserOrderInfoBean> orders, int companyId, int rechargeOrderId, String payCode,
                              String amount, String body, HttpRequestManage.httpCallback callback) {
        // rechargeorderid is sent as a number next to orderids; a null orders list still sends an
        // empty orderids.
        post("pay/yeepay", callback, "orderids", orderIds(orders), "companyid", companyId,
                "rechargeorderid", rechargeOrderId, "paycode", payCode, "amount", amount, "body", body);
    }

    //易宝支付（微信小程序），返回 YeepayAlipay
    public static void yeepay_wechat(List<UserOrderInfoBean> orders, int companyId, String payCode, String amount,
                                     String body, HttpRequestManage.httpCallback callback) {
        // Same form as yeepay without rechargeorderid.
        post("pay/yeepayWechat", callback, "orderids", orderIds(orders), "companyid", companyId,
                "paycode", payCode, "amount", amount, "body", body);
    }

    //易宝支付结果，返回 SUCCESS / FAIL / 其他
    public static void yeepayquery(int companyId, String payCode, HttpRequestManage.httpCallback callback) {
        // Queries by companyid and paycode only; no order ids are sent.
        post("pay/yeepayQuery", callback, "companyid", companyId, "paycode", payCode);
    }

    //是否已支付，data 为 "true" 时已支付
    public static void paySuccessResult(String orderCode, int billToOnline, HttpRequestManage.httpCallback callback) {
        post("pay/paySuccessResult", callback, "ordercode", orderCode, "billtoonline", billToOnline);
    }

    //---- 充值 ----

    public static void getRechargeRules(int companyId, HttpRequestManage.httpCallback callback) {
        post("recharge/getRechargeRules", callback, "companyid", companyId);
    }

    public static void submitRechargeOrder(int adminId, int userId, RechargeRule rule,
                                           HttpRequestManage.httpCallback callback) {
        // The rule is serialized whole with fastjson into the single rule field, nested coupon
        // included.
        post("recharge/submitRechargeOrder", callback, "adminid", adminId, "userid", userId,
                "rule", JSON.toJSONString(rule));
    }

    //---- 下单与微信支付 ----

    //提交订单（按店铺拆单），返回订单列表
    public static void submitOrder(int userId, List<OrderItemBean> items, int buyType, int drawLogId, int bussinessType,
                                   HttpRequestManage.httpCallback callback) {
        // items goes as one fastjson array; the business type key here is busstype while the cart
        // calls use bussinesstype, and every key is sent exactly as spelled.
        post("order/submitOrder", callback, "userid", userId, "items", JSON.toJSONString(items), "buytype", buyType,
                "drawlogid", drawLogId, "busstype", bussinessType);
    }

    //微信 App 支付的预支付数据
    public static void wechatPrepay(List<UserOrderInfoBean> orders, String payCode, String amount,
                                    HttpRequestManage.httpCallback callback) {
        // amount is a String passed unchanged, next to the comma-joined orderids and paycode.
        post("pay/wechatPrepay", callback, "orderids", orderIds(orders), "paycode", payCode, "amount", amount);
    }

    //---- 启动与购物车 ----

    //店铺（业务员）信息
    public static void getAdminInfo(int adminId, HttpRequestManage.httpCallback callback) {
        post("admin/getAdmin", callback, "adminid", adminId);
    }

    //商品分类
    public static void getProductCategorys(int companyId, HttpRequestManage.httpCallback callback) {
        post("product/getCategorys", callback, "companyid", companyId);
    }

    //加购：购物车里的数量设为 number
    public static void addProductCart(int userId, int productId, float number, int bussinessType, int exchangeId,
                                      HttpRequestManage.httpCallback callback) {
        // number is a float, so 3f is sent as "3.0".
        post("cart/addProductCart", callback, "userid", userId, "productid", productId, "number", number,
                "bussinesstype", bussinessType, "exchangeid", exchangeId);
    }

    //修改购物车数量，0 为删除
    public static void updateProductNumber(int userId, int productId, float number, int bussinessType,
                                           HttpRequestManage.httpCallback callback) {
        // Passing 0 sends "0.0" as the number.
        post("cart/updateProductNumber", callback, "userid", userId, "productid", productId, "number", number,
                "bussinesstype", bussinessType);
    }
}
