/*
 * Keeps one process-wide location helper that asks the Baidu location SDK for a single GPS fix and
 * reports its city name. It also stores two city strings, the user's chosen city and a GPS city,
 * in a private SharedPreferences file. The singleton is built when the class initializes, and its
 * constructor configures the location client from the application instance. Locating and the
 * preference reads and writes are independent, so a GPS result is saved only when a caller passes
 * it to saveGPSCity.
 */
package com.dalvano.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvano.MainApplication;

public class LocationService {

    /**
     * Name of the single preferences file that holds both city keys below.
     */
    private static final String LOCATION_CONFIG="location_config";

    private static final String CURRENT_SELECT_CITY_KEY="current_select_city";

    private static final String GPS_LOCATION_CITY_KEY="gps_location_city";


    /**
     * Created eagerly during class initialization, which is also when init configures the location
     * client.
     */
    private static final LocationService sInstance = new LocationService();

    private LocationClient mGPSLocationClient;

    public static LocationService getInstance() {
        return sInstance;
    }

    private LocationService(){
        init(MainApplication.getInstance());
    }

    /**
     * Registers a one-shot listener and then starts the client, so a caller gets at most one
     * callback per call even though init sets a periodic scan. A null callback is allowed, and the
     * fix is then discarded.
     */
    public void locateByGps(@Nullable final LocateGPSCallback locateGPSCallback){
        mGPSLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Unregistering and stopping first keeps later scans from reaching this listener
                // or keeping the client running.
                mGPSLocationClient.unRegisterLocationListener(this);
                mGPSLocationClient.stop();
                String locationByGpsCity=null;
                // The callback gets null when no location arrives or its city is empty.
                if(bdLocation!=null&&!TextUtils.isEmpty(bdLocation.getCity())){
                    locationByGpsCity = bdLocation.getCity();
                }

                if(locateGPSCallback!=null){
                    locateGPSCallback.onReceiveGPSLocationCity(locationByGpsCity);
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
       startLocation();
    }

    private void startLocation(){
        mGPSLocationClient.start();
    }

    private void init(Context context){
        mGPSLocationClient = new LocationClient(context);
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);
        // Address lookup is enabled so that results can carry a city name. Scans repeat every 5000
        // ms while the client runs.
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        mGPSLocationClient.setLocOption(option);
    }



    public void saveCurrentSelectedCity(@NonNull String currentSelectedCity){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(LOCATION_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CURRENT_SELECT_CITY_KEY,currentSelectedCity);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new city.
        editor.apply();
    }

    @Nullable
    public String getCurrentSelectedCity(){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(LOCATION_CONFIG, Context.MODE_PRIVATE);
        // Returns null until a city has been saved.
        return prefs.getString(CURRENT_SELECT_CITY_KEY,null);
    }


    public void saveGPSCity(@NonNull String gpsCity){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(LOCATION_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GPS_LOCATION_CITY_KEY,gpsCity);
        editor.apply();
    }

    @Nullable
    public String getGPSCity(){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(LOCATION_CONFIG, Context.MODE_PRIVATE);
        // Returns null until saveGPSCity has been called at least once.
        return prefs.getString(GPS_LOCATION_CITY_KEY,null);
    }


    /**
     * Receives the city from one GPS fix, or null when none was found.
     */
    public static interface LocateGPSCallback{
        void onReceiveGPSLocationCity(@Nullable String city);
    }
}
