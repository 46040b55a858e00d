/*
 * Adds the configured default parameters to every request: query parameters always, form fields
 * only when the body is a FormBody. Both maps are read from the config provider again on each
 * request.
 */
package com.zaldevan.common.net.Interceptor;

import com.zaldevan.common.config.BaseConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求添加默认参数：url 中加入 getParamsMap()，表单请求体中加入 getBodyMap()
 */
public class DefaultParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        Map<?, ?> params = BaseConfig.getAbstractConfigProvider().getParamsMap();
        if (params != null) {
            for (Map.Entry<?, ?> param : params.entrySet()) {
                // addQueryParameter appends, so a key already in the URL appears twice; a null
                // value is sent as the text "null".
                urlBuilder.addQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        Request.Builder requestBuilder = request.newBuilder().url(urlBuilder.build());

        Map<?, ?> bodyParams = BaseConfig.getAbstractConfigProvider().getBodyMap();
        // Bodies that are not a FormBody, such as JSON, pass through unchanged.
        if (request.body() instanceof FormBody && bodyParams != null) {
            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                // Existing fields are copied in their encoded form so they are not encoded a
                // second time; the defaults go through add, which encodes them.
                bodyBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
            }
            for (Map.Entry<?, ?> param : bodyParams.entrySet()) {
                bodyBuilder.add(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
            // Keeps the original method and replaces only the body.
            requestBuilder.method(request.method(), bodyBuilder.build());
        }

        return chain.proceed(requestBuilder.build());
    }
}
