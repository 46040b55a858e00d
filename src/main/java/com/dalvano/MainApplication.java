/*
 * Sets up the app process. onCreate records the instance, initialises the image pipeline and a
 * disk-cached HTTP client for React Native, then starts the code-push manager, whose check URL a
 * system property can override. The ReactNativeHost takes its JS bundle path from that manager, so
 * the host must not be used before onCreate has run.
 */
package com.dalvano;

import android.app.Application;

import com.dalvano.data.config.ConfigCenter;
import com.dalvano.update.CodePushParseImpl;
import com.dalvano.update.UpdateConstants;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.zaldevan.codepush.CodePushConfiguration;
import com.zaldevan.codepush.CodePushManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MainApplication extends Application implements ReactApplication {

    /** 指向其他补丁服务器的设置（本机运行和测试用），默认 {@link UpdateConstants#PATCH} */
    public static final String PATCH_URL_PROPERTY = "dalvano.patch.url";

    private static final String HTTP_CACHE_DIR = "http-cache";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the disk limit of the shared HTTP cache.
     */
    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Null until onCreate runs; getInstance returns it as it stands.
     */
    private static MainApplication sInstance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public List<ReactPackage> getPackages() {
            // Returns a new package, and so new module instances, on every call.
            return Collections.<ReactPackage>singletonList(new DalvanoReactPackage());
        }

        @Override
        public String getJSBundleFile() {
            return CodePushManager.getInstance().getJsBundlePath();
        }
    };

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialisation, so code reached from the steps below can already
        // call getInstance.
        sInstance = this;

        // 图片缓存（CacheModule 读取）
        ImagePipelineFactory.initialize(this);
        // RN 网络请求共用的带磁盘缓存的 client（CacheModule 读取）
        OkHttpClientProvider.replaceOkHttpClient(new OkHttpClient.Builder()
                .cache(new Cache(new File(getCacheDir(), HTTP_CACHE_DIR), HTTP_CACHE_SIZE))
                .build());

        CodePushManager.getInstance().init(this, new CodePushConfiguration.Builder(this)
                .setUUID(ConfigCenter.getUUID())
                .setCheckUrl(System.getProperty(PATCH_URL_PROPERTY, UpdateConstants.PATCH))
                .setCodePushParser(new CodePushParseImpl())
                .build());
    }
}
