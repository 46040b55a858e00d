/*
 * Fills the HTTP cache through a real request to a local server, and the two image disk caches by
 * direct inserts. It then checks that CacheModule's getCacheSize reports their summed size. It
 * also checks that clearCache empties all three while the shared OkHttp client keeps working.
 * JsHost builds the module, and each Recorder captures the values the module passes back.
 */
package com.dalvano;

import com.dalvano.cache.CacheModule;
import com.dalvano.test.JsHost;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheModuleTest {

    @Test
    public void sizeCountsHttpAndImageCachesAndClearingEmptiesThem() throws Exception {
        MockWebServer server = new MockWebServer();
        // max-age=600 makes the first response cacheable, so the HTTP cache is not empty. With the
        // cache cleared, the later request reaches the server and gets the second response.
        server.enqueue(new MockResponse().setHeader("Cache-Control", "max-age=600").setBody("cars"));
        server.enqueue(new MockResponse().setBody("after clearing"));
        server.start();
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        assertEquals("cars", get(client, server));
        FileCache mainCache = ImagePipelineFactory.getInstance().getMainFileCache();
        FileCache smallCache = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        mainCache.insert(new SimpleCacheKey("car.jpg"), bytes(3000));
        smallCache.insert(new SimpleCacheKey("icon.png"), bytes(200));

        CacheModule module = new JsHost(null).module("CacheModule");
        JsHost.Recorder size = new JsHost.Recorder();
        module.getCacheSize(size);
        // The size comes back as a Double and is unboxed before comparing.
        double total = (Double) size.values.get(0);
        assertTrue(client.cache().size() > 0);
        assertEquals((double) (client.cache().size() + mainCache.getSize() + smallCache.getSize()), total, 0);
        // 3200 is the 3000 plus 200 bytes put into the image caches, so the total must exceed it
        // once the HTTP entry is counted.
        assertTrue(total > 3200);

        JsHost.Recorder cleared = new JsHost.Recorder();
        module.clearCache(cleared);
        // clearCache answers with a null value when it succeeds.
        assertNull(cleared.values.get(0));
        JsHost.Recorder sizeAfter = new JsHost.Recorder();
        module.getCacheSize(sizeAfter);
        assertEquals(0.0, sizeAfter.values.get(0));
        // the shared client still works once its cache was emptied
        assertEquals("after clearing", get(client, server));
        server.shutdown();
    }

    private static String get(OkHttpClient client, MockWebServer server) throws IOException {
        Response response = client.newCall(new Request.Builder().url(server.url("/cars")).build()).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /**
     * Each cache entry holds count zero bytes.
     */
    private static WriterCallback bytes(final int count) {
        return new WriterCallback() {
            @Override
            public void write(OutputStream os) throws IOException {
                os.write(new byte[count]);
            }
        };
    }
}
