/*
 * Backend replacement (stubs/server): the notices.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class NoticeApi {

    static void register(LocalServer server) {
        // notices of a company for a company type (type 0 is shown to every type), newest first
        server.route("/notice/getGonggaoList", params -> {
            JSONArray list = new JSONArray();
            for (Object row : server.table("notices")) {
                JSONObject notice = (JSONObject) row;
                int type = notice.getIntValue("ourcompanytype");
                if (notice.getString("companyid").equals(params.get("companyid"))
                        && (type == 0 || String.valueOf(type).equals(params.get("ourcompanytype")))) {
                    list.add(notice);
                }
            }
            list.sort((a, b) -> ((JSONObject) b).getString("createdate").compareTo(((JSONObject) a).getString("createdate")));
            return LocalServer.ok(list);
        });
    }
}
