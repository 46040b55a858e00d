/*
 * Configures an OkHttp builder for authenticated calls: after NetUtils sets up logging, an
 * interceptor copies the configured default headers onto every request and adds a Token header
 * when a token is set. Caching is left unconfigured.
 */
package com.zaldevan.common.net.client;

import android.text.TextUtils;

import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.utils.NetUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 需要身份校验的OkHttp
 *
 */
public class AuthOkhttpClientBuilder extends AbstractOkhttpClientBuilder {

	@Override
	public void setRequestInterceptor(OkHttpClient.Builder builder) {
		NetUtils.addRetrofitLog(builder);

		builder.addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request();
					Request.Builder newRequestBuilder = request.newBuilder();
					// 默认请求头
					Map<String, String> defaultHeaders = BaseConfig.getAbstractConfigProvider().getHeaderMap();
					// Headers are added rather than replaced, so a name the request already
					// carries ends up with a second value.
					for (Map.Entry<String, String> param : defaultHeaders.entrySet()) {
						newRequestBuilder.addHeader(param.getKey(), param.getValue());
					}
					// Token
					if (BaseConfig.getAbstractConfigProvider() != null && !TextUtils.isEmpty(BaseConfig.getAbstractConfigProvider().getToken())) {
						// The token is read again for each request, so a changed token applies to
						// later calls without rebuilding the client.
						newRequestBuilder.addHeader("Token", BaseConfig.getAbstractConfigProvider().getToken());
					}
					request = newRequestBuilder.build();

					return chain.proceed(request);
				}
		});
	}

	@Override
	public void setCache(OkHttpClient.Builder builder) {

	}
}
