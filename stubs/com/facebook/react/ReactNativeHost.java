/*
 * Stand-in for React Native's ReactNativeHost: what the app hands the host (its packages and
 * its JS bundle file), readable by the host. No JS engine behind it.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * The app's packages and JS bundle, as the host reads them.
 */
public abstract class ReactNativeHost {

    protected ReactNativeHost(Application application) {
    }

    /**
     * The packages whose native modules the host registers.
     */
    public abstract List<ReactPackage> getPackages();

    /**
     * The JS bundle file to load, or null for the host's default.
     */
    public String getJSBundleFile() {
        return null;
    }
}
