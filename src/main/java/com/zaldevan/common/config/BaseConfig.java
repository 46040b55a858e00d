/*
 * Process-wide static holder for the base config provider and for the URL fragments whose
 * responses get a cache header; setters replace the stored values, and getters return null until
 * set.
 */
package com.zaldevan.common.config;

import io.reactivex.annotations.NonNull;

public class BaseConfig {
    private static AbstractBaseConfigProvider abstractConfigProvider;

    private static String[] sCacheUrls;

    @NonNull
    public static AbstractBaseConfigProvider getAbstractConfigProvider() {
        return abstractConfigProvider;
    }

    public static void config(AbstractBaseConfigProvider abstractConfigProvider) {
        BaseConfig.abstractConfigProvider = abstractConfigProvider;
    }

    /**
     * The array is kept as given; CacheControlInterceptor matches URLs against it by substring.
     */
    public static void setNeedCacheUrls(String[] urls) {
        sCacheUrls = urls;
    }

    public static String[] getCacheUrls() {
        return sCacheUrls;
    }
}
