/*
 * Backend replacement (stubs/server): order payment. Account, bill and transfer payments change the
 * orders; the gateways (Alipay signing, Yeepay, WeChat prepay) only answer an order string or token
 * derived from the orders and never mark an order paid.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

class PayApi {

    static void register(LocalServer server) {
        // 账单（挂账）：待支付订单转为待确认的挂账订单
        server.route("/pay/billPay", params -> pay(server, params, false, (orders, user) -> {
            for (Object row : orders) {
                ((JSONObject) row).put("status", "waitConfirm");
                ((JSONObject) row).put("paytype", "bill");
                ((JSONObject) row).put("settletype", "unsettled");
            }
            return null;
        }));
        // 公户转账：订单转为挂账，等待到账（仍待支付）
        server.route("/pay/transferPay", params -> pay(server, params, false, (orders, user) -> {
            for (Object row : orders) {
                ((JSONObject) row).put("paytype", "bill");
                ((JSONObject) row).put("settletype", "unsettled");
            }
            return null;
        }));
        // 余额支付：扣余额；待支付订单转为待确认，挂账订单结清
        server.route("/pay/accountPay", params -> pay(server, params, true, (orders, user) -> {
            BigDecimal balance = user.getBigDecimal("balance").subtract(new BigDecimal(params.get("totalprice")));
            if (balance.signum() < 0) {
                return "账户余额不足";
            }
            user.put("balance", OrderApi.money(balance));
            for (Object row : orders) {
                JSONObject order = (JSONObject) row;
                if ("waitPay".equals(order.getString("status"))) {
                    order.put("status", "waitConfirm");
                    order.put("paytype", "account");
                }
                order.put("settletype", "finish");
            }
            return null;
        }));
        // 支付宝：签好的订单串，不改订单
        server.route("/pay/alipaySign", params -> pay(server, params, true, (orders, user) -> null, () ->
                "app_id=" + params.get("appid") + "&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\""
                        + params.get("outtradeno") + "\",\"total_amount\":\"" + params.get("totalprice") + "\",\"subject\":\""
                        + params.get("subject") + "\",\"body\":\"" + params.get("body") + "\"}&sign="
                        + digest(params.get("outtradeno") + params.get("totalprice"))));
        server.route("/pay/yeepay", params -> yeepay(server, params, null));
        server.route("/pay/yeepayWechat", params -> yeepay(server, params, "gh_yeepay_local"));
        // 易宝支付结果：由订单（充值单）的状态得出
        server.route("/pay/yeepayQuery", params -> {
            JSONObject payment = server.find("payments", "paycode", params.get("paycode"));
            if (payment == null) {
                return "FAIL";
            }
            if (payment.getIntValue("rechargeorderid") > 0) {
                JSONObject recharge = server.find("rechargeOrders", "id", payment.get("rechargeorderid"));
                return "paid".equals(recharge.getString("status")) ? "SUCCESS" : "PROCESSING";
            }
            for (Object row : OrderApi.orders(server, payment.getString("orderids"))) {
                JSONObject order = (JSONObject) row;
                if (!paid(order, "bill".equals(order.getString("paytype")) && !"waitPay".equals(order.getString("status")))) {
                    return "PROCESSING";
                }
            }
            return "SUCCESS";
        });
        // 微信 App 支付的预支付数据
        server.route("/pay/wechatPrepay", params -> pay(server, params, true, (orders, user) -> null, () -> {
            JSONObject prepay = new JSONObject();
            prepay.put("appid", "wx-local-appid");
            prepay.put("partnerid", "1900000109");
            prepay.put("prepayid", "wx" + digest(params.get("paycode")));
            prepay.put("noncestr", digest(params.get("paycode") + "nonce").substring(0, 16));
            prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.put("package", "Sign=WXPay");
            prepay.put("sign", digest(params.get("paycode") + params.get("amount")));
            return prepay.toJSONString();
        }));
        // 是否已支付：订单或充值单
        server.route("/pay/paySuccessResult", params -> {
            JSONObject order = server.find("orders", "ordercode", params.get("ordercode"));
            if (order != null) {
                return LocalServer.ok(String.valueOf(paid(order, "1".equals(params.get("billtoonline")))));
            }
            JSONObject recharge = server.find("rechargeOrders", "ordercode", params.get("ordercode"));
            return recharge == null ? LocalServer.fail("订单不存在") : LocalServer.ok(String.valueOf("paid".equals(recharge.getString("status"))));
        });
    }

    interface Change {
        /** Changes the orders; answers a refusal or null. */
        Object apply(JSONArray orders, JSONObject user);
    }

    private static String pay(LocalServer server, Map<String, String> params, boolean billOnline, Change change) {
        return pay(server, params, billOnline, change, () -> "true");
    }

    /** Checks the orders (payable, one user) and the amount, then applies the change. */
    private static String pay(LocalServer server, Map<String, String> params, boolean billOnline, Change change,
                              java.util.function.Supplier<String> answer) {
        JSONArray orders = OrderApi.orders(server, params.get("orderids"));
        if (orders == null) {
            return LocalServer.fail("订单不存在");
        }
        String refusal = check(orders, billOnline, params.get("totalprice") != null ? params.get("totalprice") : params.get("amount"));
        if (refusal != null) {
            return LocalServer.fail(refusal);
        }
        Object changed = change.apply(orders, server.find("users", "id", ((JSONObject) orders.get(0)).get("uid")));
        return changed instanceof String ? LocalServer.fail((String) changed) : LocalServer.ok(answer.get());
    }

    private static String check(JSONArray orders, boolean billOnline, String amount) {
        BigDecimal total = BigDecimal.ZERO;
        for (Object row : orders) {
            JSONObject order = (JSONObject) row;
            boolean unpaidBill = billOnline && "bill".equals(order.getString("paytype"))
                    && !"finish".equals(order.getString("settletype")) && !"payCancel".equals(order.getString("status"));
            if (!"waitPay".equals(order.getString("status")) && !unpaidBill) {
                return "订单状态已变化，请刷新后再支付";
            }
            total = total.add(order.getBigDecimal("total"));
        }
        if (amount == null || total.subtract(new BigDecimal(amount)).abs().compareTo(new BigDecimal("0.01")) >= 0) {
            return "支付金额与订单金额不符";
        }
        return null;
    }

    /** A bill order paid online is paid once settled; any other once it left waitPay (and is not cancelled). */
    static boolean paid(JSONObject order, boolean billToOnline) {
        if (billToOnline) {
            return "finish".equals(order.getString("settletype"));
        }
        return !"waitPay".equals(order.getString("status")) && !"payCancel".equals(order.getString("status"));
    }

    /** Yeepay: a prepay token for the orders or the recharge order; kept by pay code for the query. */
    private static String yeepay(LocalServer server, Map<String, String> params, String miniProgramOrgId) {
        JSONObject answer = new JSONObject();
        String refusal;
        int rechargeId = Integer.parseInt(params.getOrDefault("rechargeorderid", "0"));
        if (rechargeId > 0) {
            JSONObject recharge = server.find("rechargeOrders", "id", rechargeId);
            refusal = recharge == null || !"waitPay".equals(recharge.getString("status")) ? "充值单状态已变化"
                    : recharge.getBigDecimal("amount").compareTo(new BigDecimal(params.get("amount"))) != 0 ? "支付金额与订单金额不符" : null;
        } else {
            JSONArray orders = OrderApi.orders(server, params.get("orderids"));
            refusal = orders == null ? "订单不存在" : check(orders, true, params.get("amount"));
        }
        if (refusal != null) {
            answer.put("code", "10001");
            answer.put("message", refusal);
            return answer.toJSONString();
        }
        Map<String, Object> payment = new HashMap<>(params);
        server.table("payments").add(new JSONObject(payment));
        answer.put("code", "00000");
        answer.put("message", "成功");
        answer.put("prePayTn", "YEE" + digest(params.get("paycode") + params.get("amount")).substring(0, 24));
        answer.put("miniProgramOrgId", miniProgramOrgId);
        return answer.toJSONString();
    }

    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
