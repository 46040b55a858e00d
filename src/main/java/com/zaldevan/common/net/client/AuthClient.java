/*
 * Lazily builds one shared OkHttpClient from AuthOkhttpClientBuilder using double-checked locking;
 * the volatile field makes the finished client visible to other threads.
 */
package com.zaldevan.common.net.client;

import okhttp3.OkHttpClient;

/**
 * 公共Client
 * 用于访问api
 *
 */
public class AuthClient {
	private static volatile OkHttpClient okHttpClient = null;

	private AuthClient() {
	}

	public static OkHttpClient newInstance() {
		if (okHttpClient == null) {
			synchronized (AuthClient.class) {
				if (okHttpClient == null) {
					okHttpClient = new AuthOkhttpClientBuilder().build();
				}
			}
		}

		return okHttpClient;
	}
}
