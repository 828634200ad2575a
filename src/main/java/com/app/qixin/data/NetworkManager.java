/*
 * Posts a form to the app menu endpoint and forwards either the raw reply or the exception message
 * to a NetworkCallback.
 */
package com.app.qixin.data;

import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.MainApplication;
import com.dsyl.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 平台请求：应用配置菜单（在服务地址可知之前请求）
 */
public class NetworkManager {

    public interface NetworkCallback {
        void onSuccess(String result);

        void onFailure(String errorMessage);
    }

    public void makeRequest(HashMap<String, Object> params, NetworkCallback callback) {
        // The base address comes from the localServerUrl string resource, not from
        // getAppServerUrl.
        String url = MainApplication.getInstance().getString(R.string.localServerUrl) + "appmenu/getAppMenu";
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null", unlike HttpDataRequest.post,
            // which keeps null.
            form.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpRequestManage.post(url, form, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                callback.onSuccess(response);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // getMessage can return null, so onFailure may receive null.
                callback.onFailure(e.getMessage());
            }
        });
    }
}
