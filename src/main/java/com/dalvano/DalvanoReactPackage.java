/*
 * Lists the app's native modules for React Native. Each createNativeModules call builds four new
 * module instances in a fixed order, all sharing the given context; each module supplies its own
 * name for the JS side.
 */
package com.dalvano;

import com.dalvano.cache.CacheModule;
import com.dalvano.location.LocationModule;
import com.dalvano.share.MessageMoreShareModule;
import com.dalvano.upgrade.UpgradeModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * 注册 app 的原生模块
 */
public class DalvanoReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new CacheModule(reactContext),
                new LocationModule(reactContext),
                new MessageMoreShareModule(reactContext),
                new UpgradeModule(reactContext));
    }
}
