/*
 * Backend replacement (stubs/server): the cart. A request sets the product's number in the user's
 * cart (0 removes it) after checking the product's state, the minimum number and the stock of the
 * user's stock region; a refusal leaves the cart as it was and carries the number still in it.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Both routes run setNumber, which checks in this order: the product's state, then the minimum
 * (only for a number above 0), then the stock field named by the user's useStockRegion plus
 * "Stock" (plain "stock" when there is none). Only after these checks does it write to the table.
 * A new line gets the table size plus one as its id and business type 0 when none is sent. A
 * number of 0 or less removes the line but still answers with the item at number 0.
 */
class CartApi {

    static void register(LocalServer server) {
        server.route("/cart/addProductCart", params -> setNumber(server, params));
        server.route("/cart/updateProductNumber", params -> setNumber(server, params));
    }

    static String setNumber(LocalServer server, Map<String, String> params) {
        JSONObject user = server.find("users", "id", params.get("userid"));
        JSONObject product = server.find("products", "id", params.get("productid"));
        if (user == null || product == null) {
            return LocalServer.fail(user == null ? "用户不存在" : "商品不存在");
        }
        String type = params.getOrDefault("bussinesstype", "0");
        JSONObject line = line(server, params.get("userid"), params.get("productid"), type);
        float current = line == null ? 0 : line.getFloatValue("number");
        float number = Float.parseFloat(params.get("number"));
        if (product.getInteger("state") != null && product.getIntValue("state") != 1) {
            return refuse("该商品已下架", current);
        }
        float min = product.getFloatValue("minnumber");
        if (number > 0 && number < min) {
            return refuse("购买数量不能小于" + text(min), current);
        }
        String region = user.getString("useStockRegion");
        float stock = product.getFloatValue(region == null || region.isEmpty() ? "stock" : region + "Stock");
        if (number > stock) {
            return refuse("该商品库存不足，库存只剩" + text(stock), current);
        }
        if (line == null) {
            line = new JSONObject();
            line.put("id", server.table("carts").size() + 1);
            line.put("uid", user.getIntValue("id"));
            line.put("pid", product.getIntValue("id"));
            line.put("bussinesstype", Integer.parseInt(type));
            server.table("carts").add(line);
        }
        line.put("number", number);
        line.put("exchangeid", params.get("exchangeid"));
        if (number <= 0) {
            server.table("carts").remove(line);
        }
        JSONObject item = new JSONObject();
        item.put("id", line.get("id"));
        item.put("pid", product.get("id"));
        item.put("uid", user.get("id"));
        item.put("number", Math.max(number, 0));
        item.put("companyid", product.get("companyid"));
        item.put("productname", product.get("name"));
        JSONObject data = new JSONObject();
        data.put("cartOrderitem", item);
        return LocalServer.ok(data);
    }

    /** The user's cart line of a product (of a business type), or null. */
    static JSONObject line(LocalServer server, String userId, String productId, String type) {
        for (Object row : server.table("carts")) {
            JSONObject line = (JSONObject) row;
            if (line.getString("uid").equals(userId) && line.getString("pid").equals(productId)
                    && line.getString("bussinesstype").equals(type)) {
                return line;
            }
        }
        return null;
    }

    private static String refuse(String errmsg, float current) {
        JSONObject result = JSON.parseObject(LocalServer.fail(errmsg));
        result.put("data", text(current));
        return result.toJSONString();
    }

    private static String text(float number) {
        return number == (int) number ? String.valueOf((int) number) : String.valueOf(number);
    }
}
