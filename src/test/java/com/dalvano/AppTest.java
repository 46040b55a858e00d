/*
 * Checks what starting the app sets up. The Robolectric application is the MainApplication
 * instance, and the image pipeline has a main file cache. The shared OkHttp client caches under
 * the app's cache folder. The React Native host offers one package with four named modules, and
 * its bundle path is the assets one that CodePushManager reports.
 */
package com.dalvano;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.zaldevan.codepush.CodePushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSetsUpCachesCodePushAndTheModulesPackage() {
        MainApplication app = MainApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(ImagePipelineFactory.getInstance().getMainFileCache());
        Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
        // The HTTP cache lives in a child folder of getCacheDir, so its parent is what gets
        // compared.
        assertEquals(app.getCacheDir(), cache.directory().getParentFile());

        ReactNativeHost host = app.getReactNativeHost();
        assertEquals(1, host.getPackages().size());
        List<String> names = new ArrayList<>();
        for (NativeModule module : host.getPackages().get(0).createNativeModules(new ReactApplicationContext(app))) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("CacheModule", "LocationModule", "MessageMoreShareAPI", "UpgradeModule"), names);
        // With no downloaded bundle the host loads from assets, and it must agree with the path
        // CodePushManager reports.
        assertEquals("assets://index.android.bundle", host.getJSBundleFile());
        assertEquals(CodePushManager.getInstance().getJsBundlePath(), host.getJSBundleFile());
    }
}
