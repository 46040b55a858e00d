/*
 * Stand-in for React Native's WritableNativeMap, kept in a plain map.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap implements WritableMap {

    /**
     * Values sit in a Java map here, not in native memory as in React Native.
     */
    private final HashMap<String, Object> mValues = new HashMap<>();

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
