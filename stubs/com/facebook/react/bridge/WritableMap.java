/*
 * Stand-in for React Native's WritableMap: a map handed to the JS side.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {

    void putString(String key, String value);

    /**
     * What the JS side reads.
     */
    HashMap<String, Object> toHashMap();
}
