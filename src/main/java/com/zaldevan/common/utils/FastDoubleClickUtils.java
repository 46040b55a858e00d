/*
 * Throttles taps by comparing the current time with the last accepted tap. isFastDoubleClick and
 * isNormalClick share one timestamp, isFastDoubleClick2 keeps its own, and class-level
 * synchronization makes each check and update a single step.
 */
package com.zaldevan.common.utils;

/**
 * 用来防止非正常的tap两次 防抖动
 */
public class FastDoubleClickUtils {
    private static long lastClickTime = 0;
    private static long lastClickTime2 = 0;

    public synchronized static boolean isFastDoubleClick() {
        boolean isFast = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A tap rejected as fast does not move the timestamp, so the 800 ms window counts from the
        // last accepted tap. A zero or negative gap, as after the clock is set back, counts as a
        // fresh tap.
        if (0 < timeD && timeD < 800) {
            isFast = true;
        } else {
            lastClickTime = time;
        }
        return isFast;
    }

    public synchronized static boolean isFastDoubleClick2() {
        boolean isFast = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime2;
        if (0 < timeD && timeD < 800) {
            isFast = true;
        } else {
            lastClickTime2 = time;
        }
        return isFast;
    }


    public synchronized static boolean isNormalClick() {
        boolean isNormal = false;
        long time = System.currentTimeMillis();
        // This is the inverse test on the shared timestamp: a gap of exactly 800 ms returns false
        // here.
        if (time - lastClickTime > 800) {
            lastClickTime = time;
            isNormal = true;
        }
        return isNormal;
    }
}
