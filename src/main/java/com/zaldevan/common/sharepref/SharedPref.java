/*
 * Static facade over SharePrefWrapper that routes every read, write, removal and lookup to one
 * fixed store named sp_default, so callers pass only keys and values.
 */
package com.zaldevan.common.sharepref;

import android.content.Context;

/**
 * 默认存储的包装类
 */
public class SharedPref {

    public static final String UAKEY = "U_A_key";

    private static final String TAG = "SharedPref";
    private static final boolean DEBUG = false;

    /**
     * Forwards the context to SharePrefWrapper; every other method here passes only the store name
     * and key, never a context.
     */
    public static void initContext(Context context) {
        SharePrefWrapper.initContext(context);
    }

    /**
     * Removes the key from sp_default alone, since the store name is fixed here.
     */
    public static void removeKey(String key) {
        SharePrefWrapper.removeKey("sp_default", key);
    }

    public static boolean contains(String key) {
        return SharePrefWrapper.contains("sp_default", key);
    }

    public static final void setString(String key, String value) {
        SharePrefWrapper.setString("sp_default", key, value);
    }

    /**
     * Typed getters forward the caller's default unchanged, leaving the wrapper to decide when it
     * is returned.
     */
    public static final String getString(String key, String defVal) {
        return SharePrefWrapper.getString("sp_default", key, defVal);
    }

    /**
     * Passes null as the default, so callers must handle a null result.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static final void setBoolean(String key, boolean value) {
        SharePrefWrapper.setBoolean("sp_default", key, value);
    }

    public static final boolean getBoolean(String key, boolean defValue) {
        return SharePrefWrapper.getBoolean("sp_default", key, defValue);
    }

    public static final void setInt(String key, int value) {
        SharePrefWrapper.setInt("sp_default", key, value);
    }

    public static final int getInt(String key, int defValue) {
        return SharePrefWrapper.getInt("sp_default", key, defValue);
    }

    public static final void setLong(String key, long value) {
        SharePrefWrapper.setLong("sp_default", key, value);
    }

    public static final long getLong(String key, long defValue) {
        return SharePrefWrapper.getLong("sp_default", key, defValue);
    }

    public static final void setFloat(String key, float value) {
        SharePrefWrapper.setFloat("sp_default", key, value);
    }

    public static final float getFloat(String key, float defValue) {
        return SharePrefWrapper.getFloat("sp_default", key, defValue);
    }

}
