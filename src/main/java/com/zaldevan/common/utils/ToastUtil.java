/*
 * Shows toast messages through the application context, with a shared 3-second filter that drops a
 * message identical to the last one shown. show, showLong and showInWorkThread all go through
 * finalShow, which reads and updates the two static fields. Because that state is shared, calling
 * showLong with the same text within 3 seconds of show is also dropped, whatever the duration
 * type.
 */
package com.zaldevan.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.zaldevan.common.base.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Calendar;

public class ToastUtil {
    private static String sLastMsg;                             // 最后一次提示
    private static long sLastShowTime;                          // 最后一次提示的时间
    private static final int SHOW_DURATION_MILLIS = 3000;       // 防抖 自己连续显示时间间隔 毫秒

    public static void show(String msg) {
        finalShow(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        finalShow(msg, Toast.LENGTH_LONG);
    }

    private static void finalShow(String msg, int lengthType) {
        // A new text always shows. Repeated text needs the gap. For example, with "ok" last shown
        // at 10000 ms, a repeat at 12500 ms is dropped because 13000 is not below 12500, while a
        // repeat at 13001 ms is shown.
        if (TextUtils.isEmpty(sLastMsg)
                || !sLastMsg.equals(msg)// 当msg与sLastMsg不同，直接显示，不考虑时间间隔
                || sLastShowTime + SHOW_DURATION_MILLIS < Calendar.getInstance().getTimeInMillis()) {// msg与sLastMsg相同，但当前时间与最后一次显示的事件间隔大于3秒，属于允许显示的范围

            try {
                // Uses the application instance rather than an activity, so callers need no
                // context of their own.
                Toast.makeText(BaseApplication.getInstance(), msg, lengthType).show();
                // The state changes only after show() returns, so a thrown exception leaves the
                // last message and time as they were and does not block a retry.
                sLastMsg = msg;
                // 保存本次显示的时间
                sLastShowTime = Calendar.getInstance().getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribing on the main-thread scheduler makes the consumer, and so the toast, run on the
     * main thread. This path always uses the long duration.
     */
    public static void showInWorkThread(final String msg) {
        Observable.just(1)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        finalShow(msg, Toast.LENGTH_LONG);
                    }
                });
    }

}
