/*
 * Backend replacement (stubs/server): the app menu and the accounts.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AccountApi {

    static void register(LocalServer server) {
        // app menu (config entries) of a company
        server.route("/appmenu/getAppMenu", params -> {
            JSONArray menu = server.data.getJSONObject("menus").getJSONArray(params.get("companyID"));
            return menu == null ? LocalServer.fail("公司不存在") : LocalServer.ok(menu);
        });
        // login: the user's password must match
        server.route("/user/loginCompany", params -> {
            JSONObject user = server.find("users", "username", params.get("username"));
            if (user == null) {
                return LocalServer.fail("用户不存在");
            }
            if (!user.getString("password").equals(params.get("password"))) {
                return LocalServer.fail("密码错误");
            }
            user.put("devicetoken", params.get("devicetoken"));
            return LocalServer.ok(publicUser(user));
        });
        // the user's current data
        server.route("/user/getUser", params -> {
            JSONObject user = server.find("users", "id", params.get("userid"));
            return user == null ? LocalServer.fail("用户不存在") : LocalServer.ok(publicUser(user));
        });
    }

    /** The user as the app sees it: no password. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("password");
        return copy;
    }
}
