/*
 * Holds one Gson instance that the payment module code shares.
 */
package com.zaldevan.payment;

import com.google.gson.Gson;

/**
 * 支付模块共用的 Gson
 */
public class GsonProvider {

    private static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }
}
