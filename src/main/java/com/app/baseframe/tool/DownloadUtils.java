/*
 * Singleton that downloads a URL into a named file in the app cache directory, using its own
 * OkHttpClient. The body is copied in 8 KB chunks on OkHttp's worker thread. Every chunk, the
 * final success and any failure are posted to the listener on the main thread, so progress
 * callbacks arrive in order after their bytes are written.
 */
package com.app.baseframe.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：保存到缓存目录，进度与结果都在主线程回调
 */
public class DownloadUtils {

    private static final DownloadUtils instance = new DownloadUtils();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(ProgressInfo progress);

        void onDownloadingValue(int processValue, int totleValue);

        void onDownloadFailed();
    }

    public static DownloadUtils getInstance() {
        return instance;
    }

    public void download(Context context, String url, String fileName, OnDownloadListener listener) {
        // An existing cache file with the same name is overwritten.
        final File file = new File(context.getCacheDir(), fileName);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the thrown
                // IOException.
                try (Response res = response) {
                    if (!res.isSuccessful()) {
                        // Non-2xx statuses go to the same failure callback as I/O errors.
                        throw new IOException("HTTP " + res.code());
                    }
                    // contentLength is -1 when the server sends no length, and that value is
                    // passed on as total.
                    long total = res.body().contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = res.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // current is copied here because the lambda needs an effectively final
                            // value.
                            final long read = current;
                            mainHandler.post(() -> {
                                listener.onDownloading(new ProgressInfo(read, total));
                                listener.onDownloadingValue((int) read, (int) total);
                            });
                        }
                    }
                    // This is posted after both streams are closed, so the file is complete when
                    // success is reported.
                    mainHandler.post(() -> listener.onDownloadSuccess(file.getAbsolutePath()));
                } catch (IOException e) {
                    mainHandler.post(listener::onDownloadFailed);
                }
            }
        });
    }
}
