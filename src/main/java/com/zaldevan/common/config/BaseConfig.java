package com.zaldevan.common.config;

import io.reactivex.annotations.NonNull;

public class BaseConfig {
    private static AbstractBaseConfigProvider abstractConfigProvider;

    private static String[] mCacheUrls;

    static {
        abstractConfigProvider = null;
    }

    @NonNull
    public static AbstractBaseConfigProvider getAbstractConfigProvider() {
        return abstractConfigProvider;
    }

    public static void config(AbstractBaseConfigProvider abstractConfigProvider) {
        BaseConfig.abstractConfigProvider = abstractConfigProvider;
    }

    public static void setNeedCacheUrls(String[] urls) {
        mCacheUrls = urls;
    }

    public static String[] getCacheUrls() {
        return mCacheUrls;
    }
}
