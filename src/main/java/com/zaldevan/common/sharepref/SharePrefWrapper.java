/*
 * Gives static access to SharedPreferences files by name, with a getter and setter for each type
 * plus contains and removeKey. initContext must run before any other method, since every call
 * opens its file through the stored context.
 */
package com.zaldevan.common.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class SharePrefWrapper {

    private static Context sContext;

    public static void initContext(Context context) {
        // Keeps the application context, so the stored reference does not hold on to an activity
        // that passed itself in.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getPrefs(String name) {
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void removeKey(String name, String key) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set sees the new value.
        getPrefs(name).edit().remove(key).apply();
    }

    public static boolean contains(String name, String key) {
        return getPrefs(name).contains(key);
    }

    public static void setString(String name, String key, String value) {
        getPrefs(name).edit().putString(key, value).apply();
    }

    public static String getString(String name, String key, String defVal) {
        // The default is returned only when the key is absent; a key stored as another type makes
        // the typed getter throw ClassCastException.
        return getPrefs(name).getString(key, defVal);
    }

    public static void setBoolean(String name, String key, boolean value) {
        getPrefs(name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return getPrefs(name).getBoolean(key, defValue);
    }

    public static void setInt(String name, String key, int value) {
        getPrefs(name).edit().putInt(key, value).apply();
    }

    public static int getInt(String name, String key, int defValue) {
        return getPrefs(name).getInt(key, defValue);
    }

    public static void setLong(String name, String key, long value) {
        getPrefs(name).edit().putLong(key, value).apply();
    }

    public static long getLong(String name, String key, long defValue) {
        return getPrefs(name).getLong(key, defValue);
    }

    public static void setFloat(String name, String key, float value) {
        getPrefs(name).edit().putFloat(key, value).apply();
    }

    public static float getFloat(String name, String key, float defValue) {
        return getPrefs(name).getFloat(key, defValue);
    }
}
