package com.zaldevan.common.utils;

import android.app.Activity;

import com.zaldevan.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：活动集合
 */

public class ActivityCollector {

    public static List<BaseActivity> mActivityList = new ArrayList<>();

    public static void addActivity(BaseActivity activity){
        mActivityList.add(activity);
    }

    public static void removeActivity(BaseActivity activity){
        mActivityList.remove(activity);
    }

    public static void finishAll(){
        if(mActivityList != null && mActivityList.size() > 0){
            for (BaseActivity baseActivity : mActivityList) {
                if(!baseActivity.isFinishing()){
                    baseActivity.finish();
                }
            }
            mActivityList.clear();
        }
    }

    public static Activity getTopActivity() {
        return mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
    }

    public boolean isBackground() {
        return (mActivityList.size() == 0);
    }
}
