/*
 * Uncaught-exception handler that logs the stack trace and appends it to crash.log in the app's
 * files directory. It then passes the exception to whatever handler was the default when this
 * object was created.
 */
package com.app.baseframe.tool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 未捕获异常：写入 files/crash.log，再交给原来的处理器
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CustomExceptionHandler(Context context) {
        this.context = context;
        // The previous handler is captured at construction, so create this object before
        // installing it as the default.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String trace = Log.getStackTraceString(throwable);
        Logger.e(trace);
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "crash.log"), true)) {
            writer.write(trace);
        } catch (IOException e) {
            Logger.e("crash log: " + e.getMessage());
        }
        // With no previous handler, nothing more happens here after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
