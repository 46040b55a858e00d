/*
 * Singleton handler for uncaught exceptions. init stores the context and installs this instance as
 * the process-wide default. After that, any uncaught throwable finishes all activities tracked by
 * ActivityCollector and ends the process.
 */
package com.zaldevan.common.utils;

import android.content.Context;

/**
 * 未捕获异常时关闭所有界面并退出进程
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = DefaultExceptionHandler.class.getSimpleName();
    private static DefaultExceptionHandler instance;
    private Context mContext;

    private DefaultExceptionHandler() {
    }

    public static DefaultExceptionHandler getInstance() {
        if (instance == null) {
            instance = new DefaultExceptionHandler();
        }
        return instance;
    }

    public void init(Context c) {
        mContext = c;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            ActivityCollector.finishAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when finishing the activities threw, so the process always ends with status 1.
        System.exit(1);
    }
}
