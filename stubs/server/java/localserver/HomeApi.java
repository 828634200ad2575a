/*
 * Backend replacement (stubs/server): the start and the home screen (store, product categories,
 * banners, home menus, activities and their products).
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.function.Predicate;

class HomeApi {

    static final int MAIN_DISCOUNT_PAGE_SIZE = 18;

    static void register(LocalServer server) {
        // the store (admin) by id
        server.route("/admin/getAdmin", params -> {
            JSONObject admin = server.find("companies", "id", params.get("adminid"));
            return admin == null ? LocalServer.fail("店铺不存在") : LocalServer.ok(admin);
        });
        // product categories of a company
        server.route("/product/getCategorys", params -> LocalServer.ok(rows(server, "categories",
                row -> sameCompany(row, params.get("companyid")))));
        // banners and popups of a store, products attached for the product types
        server.route("/home/getLunbotu", params -> {
            JSONArray banners = rows(server, "banners", row -> sameCompany(row, params.get("adminid")));
            for (Object item : banners) {
                JSONObject banner = (JSONObject) item;
                JSONObject product = server.find("products", "id", banner.get("imgid"));
                if (banner.getString("imgtype").matches("product|popuppro") && product != null) {
                    banner.put("product", product(server, product, params.get("userid")));
                }
            }
            return LocalServer.ok(banners);
        });
        // home menu entries of a store
        server.route("/home/getHomeCategorys", params -> LocalServer.ok(rows(server, "homemenus",
                row -> sameCompany(row, params.get("adminid")))));
        // the image activity
        server.route("/activity/getImageActivity", params -> {
            JSONArray list = rows(server, "activities", row -> sameCompany(row, params.get("companyid"))
                    && row.getIntValue("imageactivity") == 1);
            return list.isEmpty() ? LocalServer.fail("暂无图片活动") : LocalServer.ok(list.get(0));
        });
        // the main discount (flash sale) activity with one page of its products
        server.route("/activity/getMainDiscount", params -> {
            JSONArray list = rows(server, "activities", row -> sameCompany(row, params.get("companyid"))
                    && row.getIntValue("maindiscount") == 1);
            if (list.isEmpty()) {
                return LocalServer.fail("暂无秒杀活动");
            }
            JSONObject activity = list.getJSONObject(0);
            activity.put("productallList", page(products(server, params, row -> activity.get("id").equals(row.get("activityid"))),
                    Integer.parseInt(params.get("page")), MAIN_DISCOUNT_PAGE_SIZE));
            return LocalServer.ok(activity);
        });
        // the home activities (the image activity aside), each with its discount or full-reduction
        // part and that part's products
        server.route("/activity/getHomeActivity", params -> {
            JSONArray list = rows(server, "activities", row -> sameCompany(row, params.get("companyid"))
                    && row.getIntValue("imageactivity") != 1);
            for (Object item : list) {
                JSONObject activity = (JSONObject) item;
                JSONObject part = (JSONObject) activity.clone();
                part.put("productList", products(server, params, row -> activity.get("id").equals(row.get("activityid"))));
                JSONArray parts = new JSONArray();
                parts.add(part);
                activity.put("discount".equals(activity.getString("activitytype")) ? "activityDiscountList" : "activityFullList", parts);
            }
            return LocalServer.ok(list);
        });
        // one page of the products that take part in an activity
        server.route("/activity/getAllActivityProducts", params -> LocalServer.ok(page(
                products(server, params, row -> row.getIntValue("activityid") != 0),
                Integer.parseInt(params.get("page")), Integer.parseInt(params.get("pagesize")))));
        // one page of the products of one discount activity
        server.route("/activity/getTejiaProducts", params -> LocalServer.ok(page(
                products(server, params, row -> String.valueOf(row.get("activityid")).equals(params.get("discountid"))),
                Integer.parseInt(params.get("page")), Integer.parseInt(params.get("pagesize")))));
    }

    static boolean sameCompany(JSONObject row, String companyId) {
        return String.valueOf(row.get("companyid")).equals(companyId);
    }

    /** Copies of the rows of a table that match. */
    static JSONArray rows(LocalServer server, String table, Predicate<JSONObject> filter) {
        JSONArray list = new JSONArray();
        for (Object row : server.table(table)) {
            if (filter.test((JSONObject) row)) {
                list.add(((JSONObject) row).clone());
            }
        }
        return list;
    }

    /** The company's products that match, as the user sees them. */
    static JSONArray products(LocalServer server, Map<String, String> params, Predicate<JSONObject> filter) {
        JSONArray list = new JSONArray();
        for (Object row : server.table("products")) {
            if (sameCompany((JSONObject) row, params.get("companyid")) && filter.test((JSONObject) row)) {
                list.add(product(server, (JSONObject) row, params.get("userid")));
            }
        }
        return list;
    }

    /** A product with its activity (type, discount or full reduction) and the user's cart number. */
    static JSONObject product(LocalServer server, JSONObject row, String userId) {
        JSONObject product = (JSONObject) row.clone();
        JSONObject activity = server.find("activities", "id", row.getIntValue("activityid"));
        if (activity != null) {
            product.put("activitytype", activity.getString("activitytype"));
            product.put("maindiscount", activity.getIntValue("maindiscount"));
            product.put("discount".equals(activity.getString("activitytype")) ? "activityDiscount" : "activityFullreduction", activity.clone());
        }
        JSONObject line = CartApi.line(server, userId, row.getString("id"), "0");
        product.put("cartNumber", line == null ? 0 : line.getFloatValue("number"));
        return product;
    }

    /** Page (from 1) of a list. */
    static JSONArray page(JSONArray list, int page, int size) {
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            result.add(list.get(i));
        }
        return result;
    }
}
