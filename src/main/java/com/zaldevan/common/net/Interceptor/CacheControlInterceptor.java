/*
 * OkHttp network interceptor that adds a cache header to matching responses that have no max-age
 * or are marked no-cache, so the client cache can store them. Requests match when their URL
 * contains any fragment from BaseConfig. The header name and value come from string resources, and
 * the value is formatted with the cache duration.
 */
package com.zaldevan.common.net.Interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.zaldevan.common.R;
import com.zaldevan.common.base.BaseApplication;
import com.zaldevan.common.config.BaseConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {

    private static final String TAG = CacheControlInterceptor.class.getSimpleName();

    /**
     * 20 * 60 = 1200 seconds, passed as the format argument of the header value resource.
     */
    private static final int CACHE_TIME = 20*60; //20分钟

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The header is changed after proceed, on the server's response, so OkHttp's cache sees
        // the rewritten response.
        Response response = chain.proceed(request);

        // maxAgeSeconds is -1 when the response sets no max-age.
        if (isCachedUrl(request.url().toString())
                && (response.cacheControl().maxAgeSeconds() == -1 || response.cacheControl().noCache())) {//未设置缓存时间或禁止缓存
            response = response.newBuilder()
                    .header(
                            BaseApplication.getInstance().getString(R.string.config_header_cache_key),
                            BaseApplication.getInstance().getString(R.string.config_header_cache_value, CACHE_TIME))
                    .build();
        }

        return response;
    }

    private static boolean isCachedUrl(String url) {
        boolean isCached = false;
        String[] cachedUrls = BaseConfig.getCacheUrls();
        if(cachedUrls != null && cachedUrls.length > 0) {
            for(String cachedUrl : cachedUrls) {
                // Matching is by substring and stops at the first hit; an empty URL, or a null or
                // empty fragment list, never matches.
                if(!TextUtils.isEmpty(url) && url.contains(cachedUrl)) {
                    // The provider must be configured here, because it is queried whenever a URL
                    // matches.
                    if(BaseConfig.getAbstractConfigProvider().isDebug()) {
                        Log.i(TAG, "Cache One");
                    }

                    isCached = true;
                    break;
                }
            }
        }

        return isCached;
    }
}
