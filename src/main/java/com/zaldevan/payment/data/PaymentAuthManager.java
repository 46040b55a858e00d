/*
 * Holds the payment configuration in a single process-wide instance: an app id, a secret and a
 * base URL, plus a logging flag. Callers must call one of the init overloads before isInit returns
 * true. Fields are plain instance fields without synchronization, and a later init call overwrites
 * all four values.
 */
package com.zaldevan.payment.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 授权
 */
public class PaymentAuthManager {

    /**
     * Created eagerly when the class loads, and the private constructor prevents any other
     * instance.
     */
    private static final PaymentAuthManager sInstance = new PaymentAuthManager();
    // 必须要初始化的三个属性
    private String mAppId;// 公司 + 业务   划定业务线
    private String mAppSecret;// 接口通信加密解密
    private String mBaseUrl;// 接口地址
    // 非必须
    private boolean mEnableLogInfo;// 是否日志调试

    public static PaymentAuthManager getInstance() {
        return sInstance;
    }

    private PaymentAuthManager() {

    }


    /**
     * 初始化
     */
    public void init(@NonNull String appId,
                     @NonNull String appSecret,
                     @NonNull String baseUrl) {
        // The short overload turns logging off.
        init(appId, appSecret, baseUrl, false);
    }

    /**
     * 初始化
     */
    public void init(@NonNull String appId,
                     @NonNull String appSecret,
                     @NonNull String baseUrl, boolean enableLogInfo) {
        // All four fields are replaced together, so re-initializing without the logging argument
        // resets the flag to false.
        mAppId = appId;
        mAppSecret = appSecret;
        mBaseUrl = baseUrl;
        mEnableLogInfo = enableLogInfo;
    }

    /**
     * 是否初始化
     */
    public boolean isInit() {
        // Checks only the three required strings, with the logging flag ignored. For example,
        // init("a", "b", null) leaves this false because the base URL is null.
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppSecret) && !TextUtils.isEmpty(mBaseUrl);
    }


    public String getAppId() {
        return mAppId;
    }


    public String getAppSecret() {
        return mAppSecret;
    }


    public String getBaseUrl() {
        return mBaseUrl;
    }


    public boolean isEnableLogInfo() {
        return mEnableLogInfo;
    }

}
