/*
 * Backend replacement (stubs/server): account recharge rules and recharge orders. A recharge order
 * is paid only through a gateway, so nothing here marks it paid.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class RechargeApi {

    static void register(LocalServer server) {
        // the store's rules
        server.route("/recharge/getRechargeRules", params -> LocalServer.ok(rules(server, params.get("companyid"))));
        // a recharge order for the rule, whose gift must be what the store's rules give for the amount
        server.route("/recharge/submitRechargeOrder", params -> {
            JSONObject user = server.find("users", "id", params.get("userid"));
            JSONObject rule = JSON.parseObject(params.get("rule"));
            if (user == null || rule == null || rule.getFloatValue("fullprice") <= 0) {
                return LocalServer.fail("充值信息有误");
            }
            float amount = rule.getFloatValue("fullprice");
            JSONObject reached = null;
            for (Object row : rules(server, params.get("adminid"))) {
                JSONObject candidate = (JSONObject) row;
                if (amount >= candidate.getFloatValue("fullprice")
                        && (reached == null || candidate.getFloatValue("fullprice") > reached.getFloatValue("fullprice"))) {
                    reached = candidate;
                }
            }
            float give = 0;
            int couponid = 0;
            if (reached != null && reached.getJSONObject("coupon") != null) {
                couponid = reached.getJSONObject("coupon").getIntValue("id");
            } else if (reached != null) {
                give = reached.getFloatValue("giveprice") * Math.max(1, (int) (amount / reached.getFloatValue("fullprice")));
            }
            if (Math.abs(give - rule.getFloatValue("giveprice")) > 0.001 || couponid != rule.getIntValue("couponid")) {
                return LocalServer.fail("充值规则已变化，请刷新后重试");
            }
            JSONArray orders = server.table("rechargeOrders");
            JSONObject order = new JSONObject();
            order.put("id", orders.size() + 1);
            order.put("ordercode", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1));
            order.put("userid", user.get("id"));
            order.put("companyid", params.get("adminid"));
            order.put("amount", amount);
            order.put("giveprice", give);
            order.put("couponid", couponid);
            order.put("status", "waitPay");
            orders.add(order);
            return LocalServer.ok(order);
        });
    }

    private static JSONArray rules(LocalServer server, String companyId) {
        JSONArray rules = new JSONArray();
        for (Object row : server.table("rechargeRules")) {
            if (((JSONObject) row).getString("companyid").equals(companyId)) {
                rules.add(row);
            }
        }
        return rules;
    }
}
