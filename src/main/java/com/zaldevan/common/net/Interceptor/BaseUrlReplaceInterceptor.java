/*
 * Sends a request to another scheme, host and port when it carries the NEW_HOST_NAME header,
 * keeping the path and query, and removes that header before sending.
 */
package com.zaldevan.common.net.Interceptor;

import com.zaldevan.common.config.Constants;
import com.zaldevan.common.utils.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头中带有 {@link Constants.CommonKey#NEW_HOST_NAME} 时，将请求发往该 host（路径不变）
 */
public class BaseUrlReplaceInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String newHost = request.header(Constants.CommonKey.NEW_HOST_NAME);
        // A header that is absent, fails checkHostValid or does not parse as an HttpUrl leaves the
        // request untouched.
        HttpUrl newBaseUrl = StringUtils.checkHostValid(newHost) ? HttpUrl.parse(newHost) : null;
        if (newBaseUrl == null) {
            return chain.proceed(request);
        }

        HttpUrl newUrl = request.url().newBuilder()
                .scheme(newBaseUrl.scheme())
                .host(newBaseUrl.host())
                .port(newBaseUrl.port())
                .build();
        return chain.proceed(request.newBuilder()
                .removeHeader(Constants.CommonKey.NEW_HOST_NAME)
                .url(newUrl)
                .build());
    }
}
