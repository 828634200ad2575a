/*
 * Backend replacement (stubs/server): orders of the pay flow (ids 101-199): create, fetch, cancel.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class OrderApi {

    static void register(LocalServer server) {
        // new orders from the handed items, one per store; prices from the products table
        server.route("/order/submitOrder", params -> {
            JSONObject user = server.find("users", "id", params.get("userid"));
            JSONArray items = JSON.parseArray(params.get("items"));
            if (user == null || items == null || items.isEmpty()) {
                return LocalServer.fail("订单信息不完整");
            }
            Map<Integer, JSONObject> byStore = new LinkedHashMap<>();
            for (Object row : items) {
                JSONObject item = (JSONObject) row;
                JSONObject product = server.find("products", "id", item.get("pid"));
                if (product == null || item.getFloatValue("number") <= 0) {
                    return LocalServer.fail("商品不存在或数量有误");
                }
                int store = item.getIntValue("companyid") > 0 ? item.getIntValue("companyid") : user.getIntValue("companyid");
                JSONObject order = byStore.computeIfAbsent(store, key -> newOrder(server, user, key, params));
                JSONArray orderItems = order.getJSONArray("orderItems");
                JSONObject orderItem = new JSONObject();
                orderItem.put("id", order.getIntValue("id") * 100 + orderItems.size() + 1);
                orderItem.put("pid", product.get("id"));
                orderItem.put("uid", user.get("id"));
                orderItem.put("number", item.getFloatValue("number"));
                orderItem.put("companyid", store);
                orderItem.put("productname", product.getString("name"));
                orderItems.add(orderItem);
                order.put("total", money(order.getBigDecimal("total").add(product.getBigDecimal("price").multiply(item.getBigDecimal("number")))));
            }
            return LocalServer.ok(byStore.values());
        });
        // the orders of the ids, as they are now
        server.route("/order/getOrderData", params -> {
            JSONArray orders = orders(server, params.get("orderids"));
            return orders == null ? LocalServer.fail("订单不存在") : LocalServer.ok(orders);
        });
        // cancels the user's unpaid orders; answers the user
        server.route("/order/ordersCancel", params -> {
            JSONArray orders = orders(server, params.get("orderids"));
            JSONObject user = server.find("users", "id", params.get("userid"));
            if (orders == null || user == null) {
                return LocalServer.fail("订单不存在");
            }
            for (Object row : orders) {
                JSONObject order = (JSONObject) row;
                if (!"waitPay".equals(order.getString("status")) || order.getIntValue("uid") != user.getIntValue("id")) {
                    return LocalServer.fail("订单状态已变化，不能取消");
                }
            }
            orders.forEach(row -> ((JSONObject) row).put("status", "payCancel"));
            return LocalServer.ok(AccountApi.publicUser(user));
        });
    }

    private static JSONObject newOrder(LocalServer server, JSONObject user, int store, Map<String, String> params) {
        int id = 101;
        for (Object row : server.table("orders")) {
            int used = ((JSONObject) row).getIntValue("id");
            if (used >= id && used < 200) {
                id = used + 1;
            }
        }
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("ordercode", "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        order.put("uid", user.get("id"));
        order.put("companyid", store);
        order.put("status", "waitPay");
        order.put("paytype", "");
        order.put("settletype", "");
        order.put("total", BigDecimal.ZERO);
        order.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("buytype", params.get("buytype"));
        order.put("drawlogid", params.get("drawlogid"));
        order.put("busstype", params.get("busstype"));
        order.put("orderItems", new JSONArray());
        server.table("orders").add(order);
        return order;
    }

    /** The orders of comma-separated ids, or null when one is missing. */
    static JSONArray orders(LocalServer server, String ids) {
        JSONArray orders = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject order = id.isEmpty() ? null : server.find("orders", "id", id);
            if (order == null) {
                return null;
            }
            orders.add(order);
        }
        return orders;
    }

    static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }
}
