/*
 * Keeps a static, insertion-ordered list of live BaseActivity instances that callers register and
 * unregister. finishAll finishes every listed screen not already finishing and then empties the
 * list, and getTopActivity returns the most recently added entry.
 */
package com.zaldevan.common.utils;

import android.app.Activity;

import com.zaldevan.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：活动集合
 */

public class ActivityCollector {

    public static List<BaseActivity> sActivityList = new ArrayList<>();

    public static void addActivity(BaseActivity activity){
        sActivityList.add(activity);
    }

    public static void removeActivity(BaseActivity activity){
        sActivityList.remove(activity);
    }

    public static void finishAll(){
        if(sActivityList != null && sActivityList.size() > 0){
            for (BaseActivity baseActivity : sActivityList) {
                if(!baseActivity.isFinishing()){
                    baseActivity.finish();
                }
            }
            sActivityList.clear();
        }
    }

    public static Activity getTopActivity() {
        // Gives null when nothing is registered.
        return sActivityList.isEmpty() ? null : sActivityList.get(sActivityList.size() - 1);
    }

    public boolean isBackground() {
        return (sActivityList.size() == 0);
    }
}
