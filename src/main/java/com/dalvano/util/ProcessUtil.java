/*
 * Reports whether the calling process is the app's main process. It looks for its own pid among
 * the running app processes and checks that the entry's process name equals the package name.
 */
package com.dalvano.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    /**
     * 判断当前是不是在主进程中执行
     *
     * @param context 最好传入applicationContext
     * @return 判断结果
     */
    public static boolean isMainProcess(Context context) {
        boolean isMain = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A null or empty process list leaves the result false, so the method never reports the
        // main process when the system returns no process info.
        if (processInfos != null && !processInfos.isEmpty()) {
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    isMain = true;
                    break;
                }
            }
        }
        return isMain;
    }

}
