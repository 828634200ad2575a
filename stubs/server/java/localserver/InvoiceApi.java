/*
 * Backend replacement (stubs/server): the invoice page's order items. The invoice files themselves
 * are served from stubs/server/files/invoice.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class InvoiceApi {

    static void register(LocalServer server) {
        // the order with its items; each item (and exchange item) gets its product's name and price as the original price
        server.route("/order/getOrderitems", params -> {
            JSONObject order = server.find("orders", "id", params.get("orderid"));
            if (order == null) {
                return LocalServer.fail("订单不存在");
            }
            JSONObject copy = (JSONObject) order.clone();
            copy.put("orderItems", withProducts(server, order.getJSONArray("orderItems")));
            return LocalServer.ok(copy);
        });
    }

    private static JSONArray withProducts(LocalServer server, JSONArray items) {
        JSONArray list = new JSONArray();
        for (Object row : items == null ? new JSONArray() : items) {
            JSONObject item = (JSONObject) ((JSONObject) row).clone();
            JSONObject product = server.find("products", "id", item.get("pid"));
            if (product != null) {
                item.put("productname", product.getString("name"));
                item.put("oriprice", product.getFloatValue("price"));
            }
            if (item.containsKey("exchangeItemList")) {
                item.put("exchangeItemList", withProducts(server, item.getJSONArray("exchangeItemList")));
            }
            list.add(item);
        }
        return list;
    }
}
