/*
 * Lets React Native JavaScript measure and empty the app's caches through promises. The caches are
 * the HTTP response cache of the shared OkHttp client and the main and small-image disk caches of
 * the Fresco image pipeline. Each bridge method calls an HTTP helper and then an image helper, and
 * settles its promise once.
 */
package com.dalvano.cache;

import com.dalvano.ModuleConstant;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Cache;

public class CacheModule extends ReactContextBaseJavaModule {

    public CacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return ModuleConstant.CACHE_MODULE_NAME;
    }


    @ReactMethod
    public void getCacheSize(Promise promise) {
        try {
            long httpCacheSize = getHttpCacheSize();
            long imageCacheSize = getImageCacheSize();

            // Both sizes are in bytes and the sum is resolved as a double because the bridge has
            // no long type. For example, 1048576 + 524288 resolves as 1572864.0.
            promise.resolve((double) (httpCacheSize + imageCacheSize));
        } catch (Exception e) {
            // Any exception, including a reflection failure on the image-size path, rejects the
            // promise rather than reaching the bridge.
            promise.reject(e);
        }
    }


    @ReactMethod
    public void clearCache(Promise promise) {
        try {
            // The HTTP cache is cleared first, so an IOException here leaves the image caches
            // untouched and rejects the promise.
            clearHttpCache();
            clearImageCache();
            promise.resolve(null);
        } catch (IOException e) {
            promise.reject(e);
        }
    }

    private long getHttpCacheSize() throws IOException {
        Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
        // A client built without a cache returns null, which counts as zero bytes.
        return cache != null ? cache.size() : 0;
    }

    private void clearHttpCache() throws IOException {
        Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
        if (cache != null) {
            cache.evictAll();
        }
    }

    /**
     * Reflective handle to the disk cache's private size-update method. It is looked up on first
     * need and then reused by every instance.
     */
    static Method sUpdateMethod;

    // Makes the disk cache recompute its size through its private update method
    private void updateCacheSize(DiskStorageCache cache) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (sUpdateMethod == null) {
            sUpdateMethod = DiskStorageCache.class.getDeclaredMethod("maybeUpdateFileCacheSize");
            // The method is private, so access checks are lifted once before any invoke.
            sUpdateMethod.setAccessible(true);
        }

        sUpdateMethod.invoke(cache);
    }

    private long getImageCacheSize() throws Exception {

        FileCache cache1 = ImagePipelineFactory.getInstance().getMainFileCache();
        long s1 = cache1.getSize();
        // A negative size means the cache has not computed its size yet, so an update is forced
        // and the size is read again. The cast requires the pipeline's file cache to be a
        // DiskStorageCache; otherwise the resulting exception rejects the caller's promise.
        if (s1 < 0) {
            updateCacheSize((DiskStorageCache) cache1);
            s1 = cache1.getSize();
        }

        FileCache cache2 = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        long s2 = cache2.getSize();
        if (s2 < 0) {
            updateCacheSize((DiskStorageCache) cache2);
            s2 = cache2.getSize();
        }


        return s1 + s2;
    }

    private void clearImageCache() {
        FileCache cache1 = ImagePipelineFactory.getInstance().getMainFileCache();
        cache1.clearAll();

        FileCache cache2 = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        cache2.clearAll();
    }

}
