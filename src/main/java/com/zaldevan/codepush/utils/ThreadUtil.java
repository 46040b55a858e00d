/*
 * Runs a task on the main thread. The task runs inline when the caller is already on it; otherwise
 * it is posted to a handler bound to the main looper and runs later.
 */
package com.zaldevan.codepush.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
