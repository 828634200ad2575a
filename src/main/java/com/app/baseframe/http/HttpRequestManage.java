/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands the outcome to an
 * httpCallback on the main thread. initClient must run before post, because post uses the static
 * client that initClient builds. A 2xx response goes to success with the body text and status
 * code; a network failure or any other status goes to error.
 */
package com.app.baseframe.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求管理：表单 POST，回调都在主线程
 */
public class HttpRequestManage {

    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface httpCallback {
        void success(String response, int id);

        void error(Call call, Exception e, int id);
    }

    public void initClient(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * POST 表单，成功回调 success(内容, HTTP状态码)，失败回调 error
     */
    public static void post(String url, Map<String, String> params, httpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with null values are left out of the body.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures report id -1, since no status code exists.
                mainHandler.post(() -> callback.error(call, e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read on OkHttp's worker thread before posting, and the response is
                // then closed.
                String result = response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.success(result, code));
                } else {
                    // For example, a 404 reaches error with IOException("HTTP 404") and id 404.
                    mainHandler.post(() -> callback.error(call, new IOException("HTTP " + code), code));
                }
            }
        });
    }
}
