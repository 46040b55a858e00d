/*
 * Exposes static typed get and save helpers over one lazily created preferences store named
 * main_prefs at version 1. Each call goes through the holder singleton, so the first call builds
 * the store and runs the BasePrefs version check. Getters fall back to null, 0 or false when a key
 * is absent, and saves use apply, which writes to disk asynchronously.
 */
package com.dalvano.data;

import com.dalvano.data.base.BasePrefs;

public class MainPrefs extends BasePrefs {

    private static final String NAME = "main_prefs";
    private static final int VERSION = 1;

    private MainPrefs() {
        super(NAME, VERSION);
    }

    public static String getString(String key) {
        return HOLDER.INSTANCE.mPrefs.getString(key, null);
    }
    public static void saveString(String key, String value) {
        HOLDER.INSTANCE.mEditor.putString(key, value).apply();
    }


    public static long getLong(String key) {
        return HOLDER.INSTANCE.mPrefs.getLong(key, 0);
    }
    public static void saveLong(String key, long value) {
        HOLDER.INSTANCE.mEditor.putLong(key, value).apply();
    }

    public static int getInt(String key) {
        return HOLDER.INSTANCE.mPrefs.getInt(key, 0);
    }
    public static void saveInt(String key, int value) {
        HOLDER.INSTANCE.mEditor.putInt(key, value).apply();
    }


    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
    public static boolean getBoolean(String key, boolean defValue) {
        return HOLDER.INSTANCE.mPrefs.getBoolean(key, defValue);
    }
    public static void saveBoolean(String key, boolean value) {
        HOLDER.INSTANCE.mEditor.putBoolean(key, value).apply();
    }

    /**
     * Class-holder idiom: INSTANCE is created on first access to HOLDER, and class initialisation
     * makes that creation happen once and thread-safely.
     */
    private static final class HOLDER {
        private static final MainPrefs INSTANCE = new MainPrefs();
    }

}
