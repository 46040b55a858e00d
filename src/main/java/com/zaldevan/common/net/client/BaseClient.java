/*
 * Lazily builds one shared OkHttpClient from BaseOkhttpClientBuilder using double-checked locking;
 * only the Context from the first call is used, and later arguments are ignored.
 */
package com.zaldevan.common.net.client;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * 公共Client
 * 用于访问api
 *
 */
public class BaseClient {
	private static volatile OkHttpClient okHttpClient = null;

	private BaseClient() {
	}

	public static OkHttpClient newInstance(Context context) {
		if (okHttpClient == null) {
			synchronized (BaseClient.class) {
				if (okHttpClient == null) {
					okHttpClient = new BaseOkhttpClientBuilder(context).build();
				}
			}
		}

		return okHttpClient;
	}
}
