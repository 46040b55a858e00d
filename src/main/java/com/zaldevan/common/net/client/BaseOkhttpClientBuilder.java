/*
 * Sets up an OkHttp builder for requests that need no authentication. It adds logging, default
 * parameters and base-URL replacement as application interceptors, the cache-header rewriter as a
 * network interceptor, and a disk cache.
 */
package com.zaldevan.common.net.client;

import android.content.Context;

import com.zaldevan.common.net.Interceptor.BaseUrlReplaceInterceptor;
import com.zaldevan.common.net.Interceptor.CacheControlInterceptor;
import com.zaldevan.common.net.Interceptor.DefaultParamsInterceptor;
import com.zaldevan.common.utils.NetUtils;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 不需要身份校验
 *
 */
public class BaseOkhttpClientBuilder extends AbstractOkhttpClientBuilder {

	// Cache
	public static final String OKHTTP_CACHE_FILE_NAME = "OKHttpCache";
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes.
	 */
	public static final int OKHTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10 M

	private Context context;

	public BaseOkhttpClientBuilder(Context context) {
		this.context = context;
	}

	@Override
	public void setRequestInterceptor(OkHttpClient.Builder builder) {
		NetUtils.addRetrofitLog(builder);
		builder.addInterceptor(new DefaultParamsInterceptor());
        builder.addInterceptor(new BaseUrlReplaceInterceptor());
        // It is added as a network interceptor so it rewrites the raw server response before the
        // cache decides whether to store it.
        builder.addNetworkInterceptor(new CacheControlInterceptor());
	}

	@Override
	public void setCache(OkHttpClient.Builder builder) {
		File cacheParent = context.getExternalCacheDir(); // 外部存储不可用时为 null
		// The cache goes under the external cache directory, or under internal cache storage when
		// that is null, in a subfolder named OKHttpCache.
		File cacheDirectory = new File(cacheParent != null ? cacheParent : context.getCacheDir(), OKHTTP_CACHE_FILE_NAME);
		builder.cache(new Cache(cacheDirectory, OKHTTP_CACHE_SIZE));
	}
}
