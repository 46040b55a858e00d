/*
 * Hosts the app's React Native modules with no JS runtime. The constructor builds a
 * ReactApplicationContext on the app and sets the given activity, which may be null, as current.
 * It registers an event emitter that records each emit, then asks every package of the app's
 * ReactNativeHost for its modules and indexes them by getName(). Tests fetch modules with
 * module(name) and read eventNames and eventData, which grow together by one entry per emit.
 */
package com.dalvano.test;

import android.app.Activity;

import com.dalvano.MainApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native for the app's modules: takes the package from the app's host, creates the
 * modules with a context whose current activity is the given one, and records emitted events.
 */
public final class JsHost {

    public final ReactApplicationContext context;
    /**
     * eventNames.get(i) and eventData.get(i) belong to the same emit.
     */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Map<String, Object>> eventData = new ArrayList<>();
    private final Map<String, NativeModule> mModules = new HashMap<>();

    public JsHost(Activity currentActivity) {
        MainApplication app = MainApplication.getInstance();
        context = new ReactApplicationContext(app);
        context.setCurrentActivity(currentActivity);
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                    @Override
                    public void emit(String eventName, Object data) {
                        eventNames.add(eventName);
                        // Data must be a WritableMap; anything else fails with ClassCastException.
                        // It is stored as a HashMap so tests can read values with get.
                        eventData.add(((WritableMap) data).toHashMap());
                    }
                });
        for (ReactPackage reactPackage : app.getReactNativeHost().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // If two packages give the same name, the later module replaces the earlier one.
                mModules.put(module.getName(), module);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // An unknown name returns null; a wrong T fails with ClassCastException only where the
        // caller assigns the result.
        return (T) mModules.get(name);
    }

    /** A JS promise or callback that keeps what it was given. */
    public static final class Recorder implements Promise, Callback {
        /**
         * resolve and reject add one value each, while invoke adds its arguments as one list, so
         * callback entries are lists.
         */
        public final List<Object> values = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            values.add(value);
        }

        @Override
        public void reject(Throwable throwable) {
            values.add(throwable);
        }

        @Override
        public void invoke(Object... args) {
            values.add(Arrays.asList(args));
        }
    }
}
