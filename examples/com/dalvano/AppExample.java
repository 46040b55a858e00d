/*
 * Boots the application under Robolectric with its patch check aimed at a local mock server. It
 * then registers the native modules from the host's packages and invokes their @ReactMethod
 * methods by reflection, as the JS side would. startPatchServer must set the patch URL property
 * before MainApplication.onCreate runs, because onCreate reads it once. Each call() runs the
 * method and drains the main looper, then reports any activity the call started. promise() and
 * callback() print what JS would receive.
 */
package com.dalvano;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (Robolectric creates MainApplication from the manifest) and plays
 * React Native and the JS side: registers the modules of the app's package and calls their
 * methods as the JS would, printing what comes back. The patch check goes to a server on this machine.
 *
 * Run: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Shared by all tests in the class: it is started once in startPatchServer and queried in
     * run() to confirm that the patch check was sent.
     */
    private static MockWebServer sPatchServer;
    /**
     * Maps module name to module and is filled in run(). A LinkedHashMap keeps registration order
     * for the printed list, and a later module with the same name replaces an earlier one.
     */
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private Activity mActivity;

    @BeforeClass
    public static void startPatchServer() throws IOException {
        sPatchServer = new MockWebServer();
        // Queues a single reply, status 0 with an empty package list, for the patch check that
        // onCreate sends.
        sPatchServer.enqueue(new MockResponse().setBody("{\"status\":0,\"compression_package\":[]}"));
        sPatchServer.start();
        // Set here, before Robolectric creates MainApplication for the test, so onCreate sends its
        // check to this server instead of UpdateConstants.PATCH.
        System.setProperty(MainApplication.PATCH_URL_PROPERTY, sPatchServer.url("/patch").toString());
    }

    @AfterClass
    public static void stopPatchServer() throws IOException {
        sPatchServer.shutdown();
    }

    @Test
    public void run() throws Exception {
        MainApplication app = MainApplication.getInstance();
        System.out.println("app started: " + app.getClass().getName());
        // takeRequest blocks until the request arrives, so this line prints only after the check
        // has been sent; the expected path is /patch.
        System.out.println("patch check: " + sPatchServer.takeRequest().getPath());

        ReactNativeHost host = app.getReactNativeHost();
        // Read through CodePushManager, which onCreate has already initialised.
        System.out.println("JS bundle: " + host.getJSBundleFile());

        ReactApplicationContext context = new ReactApplicationContext(app);
        // Modules that start screens need a current activity. A set-up Activity gives them one and
        // lets call() read the intents it started.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        context.setCurrentActivity(mActivity);
        // Events that modules emit through RCTDeviceEventEmitter are printed instead of reaching
        // JS.
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                    @Override
                    public void emit(String eventName, Object data) {
                        System.out.println("  event " + eventName + ": " + data);
                    }
                });
        // Uses the same getPackages() the host hands to React Native, so the example exercises
        // exactly the modules the app registers.
        for (ReactPackage reactPackage : host.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                mModules.put(module.getName(), module);
            }
        }
        System.out.println("modules: " + mModules.keySet());

        call("CacheModule", "getCacheSize", promise());
        call("CacheModule", "clearCache", promise());
        call("LocationModule", "setCurrentSelectedCity", "北京");
        call("LocationModule", "setGpsCity", "上海");
        call("LocationModule", "locateByGps");
        call("MessageMoreShareAPI", "shareToMessage", "好车推荐：", "https://www.carapp.example/car/1");
        call("MessageMoreShareAPI", "shareMore", "好车推荐：", "https://www.carapp.example/car/1");
        // Robolectric numbers downloads from 0, Android from 1: take the 0 first
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("https://www.carapp.example/other")));
        call("UpgradeModule", "startNewDownload", "", "", callback());
        call("UpgradeModule", "startNewDownload", "2.4.0", "https://www.carapp.example/app-2.4.0.apk", callback());
        call("UpgradeModule", "checkDownload", callback());
        call("UpgradeModule", "clearDownload");
        // The null first argument travels in the varargs array as a null element, so the method
        // receives null for that parameter.
        call("UpgradeModule", "upgradeInstall", null, callback());
    }

    /** Calls a module's @ReactMethod by name, as the JS side does, then prints started activities. */
    private void call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = mModules.get(moduleName);
        // getMethods lists public methods, inherited ones included. The first one whose name
        // matches and which carries @ReactMethod is used, so overloads are not told apart by
        // argument types.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                System.out.println("JS -> " + moduleName + "." + methodName + Arrays.toString(args));
                method.invoke(module, args);
                // Runs work the call posted to the main thread before looking for started
                // activities.
                shadowOf(Looper.getMainLooper()).idle();
                // Checks the activity first, then the application, since a module may start a
                // screen from either context; each getNextStartedActivity call consumes one
                // intent.
                Intent started = shadowOf(mActivity).getNextStartedActivity();
                if (started == null) {
                    started = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
                }
                if (started != null) {
                    System.out.println("  started " + started + " extras " + started.getExtras());
                }
                return;
            }
        }
        // Reached only when no public @ReactMethod method has this name.
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    /**
     * Prints whatever the module resolves or rejects with, which is what the JS promise would see.
     */
    private static Promise promise() {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println("  resolved: " + value);
            }

            @Override
            public void reject(Throwable throwable) {
                System.out.println("  rejected: " + throwable);
            }
        };
    }

    /**
     * Prints the arguments the module passes back, as a JS callback would receive them.
     */
    private static Callback callback() {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                System.out.println("  callback: " + Arrays.toString(args));
            }
        };
    }
}
