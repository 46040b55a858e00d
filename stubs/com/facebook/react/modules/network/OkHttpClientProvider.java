/*
 * Stand-in for React Native's OkHttpClientProvider: the one OkHttp client that React Native's
 * networking shares, which the app may replace.
 */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {

    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            // Default OkHttp client here; React Native's own adds a cookie jar and disables
            // timeouts.
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static synchronized void replaceOkHttpClient(OkHttpClient client) {
        sClient = client;
    }
}
