/*
 * Builds a fresh OkHttpClient on each build() call. The subclass adds its interceptors first and
 * then the cache, both on the same builder.
 */
package com.zaldevan.common.net.client;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient 构建基类，子类配置拦截器和缓存
 *
 */
public abstract class AbstractOkhttpClientBuilder implements IClientBuilder<OkHttpClient> {

	@Override
	public OkHttpClient build() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		setRequestInterceptor(builder);
		setCache(builder);
		return builder.build();
	}

	public abstract void setRequestInterceptor(OkHttpClient.Builder builder);

	public abstract void setCache(OkHttpClient.Builder builder);
}
