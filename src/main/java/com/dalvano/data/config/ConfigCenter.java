/*
 * Lazily supplies an install UUID persisted in MainPrefs, plus the app's version code and name
 * from the package manager. Each getter calls init while its cached static is still unset, and
 * init fills all three at once.
 */
package com.dalvano.data.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalvano.MainApplication;
import com.dalvano.data.MainPrefs;

import java.util.UUID;

public class ConfigCenter {


    private static int sVersionCode = 0;
    private static String sVersionName = "";
    private static String sUUID;

    private static final String UUID_KEY = "uuid";

    private static void init() {
        String uuid = MainPrefs.getString(UUID_KEY);
        // Generates and persists a random UUID on first run, so later calls and later launches
        // return the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MainPrefs.saveString(UUID_KEY, uuid);
        }

        sUUID = uuid;

        try {
            MainApplication app = MainApplication.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            sVersionCode = info.versionCode;
            sVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static String getUUID() {
        if (TextUtils.isEmpty(sUUID)) {
            init();
        }

        return sUUID;
    }


    public static int getVersionCode() {
        if (sVersionCode == 0) {
            init();
        }

        // If the package lookup failed, the code stays 0, init reruns on every call, and 1 is
        // returned instead.
        return sVersionCode == 0 ? 1 : sVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(sVersionName)) {
            init();
        }
        return TextUtils.isEmpty(sVersionName) ? "1.0.0" : sVersionName;
    }
}
