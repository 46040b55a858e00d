/*
 * Bridges location to the JavaScript side: scripts store the selected and GPS city through
 * LocationService, and locateByGps starts a lookup whose result comes back as a locationChanged
 * device event. The module is registered under the name from ModuleConstant.
 */
package com.dalvano.location;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.dalvano.ModuleConstant;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class LocationModule extends ReactContextBaseJavaModule {

    private static final String TAG = "LocationModule";


    /**
     * Scripts must subscribe to this exact event name to receive GPS results.
     */
    private static final String LOCATION_CHANGE_EVENT_NAME = "locationChanged";
    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ModuleConstant.LOCATION_MODULE_NAME;
    }


    @ReactMethod
    public void setCurrentSelectedCity(String  currentSelectedCity){
        LocationService.getInstance().saveCurrentSelectedCity(currentSelectedCity);
    }


    @ReactMethod
    public void setGpsCity(String gpsCity){
        LocationService.getInstance().saveGPSCity(gpsCity);
    }

    @ReactMethod
    public void locateByGps(){
        LocationService.getInstance().locateByGps(new LocationService.LocateGPSCallback() {
            @Override
            public void onReceiveGPSLocationCity(@Nullable String city) {
                Log.e(TAG, "execute");
                WritableMap paramMap = new WritableNativeMap();
                // A null or empty city leaves the map without a city key, so listeners receive an
                // empty object rather than no event.
                if(!TextUtils.isEmpty(city)){
                    paramMap.putString("city", city);
                }
                Log.e(TAG, "sendEvent "+ city);
                sendEvent(LOCATION_CHANGE_EVENT_NAME,paramMap);

            }
        });
    }

    /**
     * Emits through the device event emitter of the application context; params may be null.
     */
    public void sendEvent(String eventName, @Nullable WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
