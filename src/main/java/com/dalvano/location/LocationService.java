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

    private static final String LOCATION_CONFIG="location_config";

    private static final String CURRENT_SELECT_CITY_KEY="current_select_city";

    private static final String GPS_LOCATION_CITY_KEY="gps_location_city";


    private static final LocationService sInstance = new LocationService();

    private LocationClient sGPSLocationClient;

    public static LocationService getInstance() {
        return sInstance;
    }

    private LocationService(){
        init(MainApplication.getInstance());
    }

    public void locateByGps(@Nullable final LocateGPSCallback locateGPSCallback){
        sGPSLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                sGPSLocationClient.unRegisterLocationListener(this);
                sGPSLocationClient.stop();
                String LocationByGpsCity=null;
                if(bdLocation!=null&&!TextUtils.isEmpty(bdLocation.getCity())){
                    LocationByGpsCity = bdLocation.getCity();
                }

                if(locateGPSCallback!=null){
                    locateGPSCallback.onReceiveGPSLocationCity(LocationByGpsCity);
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
       startLocation();
    }

    private void startLocation(){
        sGPSLocationClient.start();
    }

    private void init(Context context){
        sGPSLocationClient = new LocationClient(context);
        LocationClientOption mOption=new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setIsNeedAddress(true);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(5000);
        sGPSLocationClient.setLocOption(mOption);
    }



    public void saveCurrentSelectedCity(@NonNull String currentSelectedCity){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(LOCATION_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CURRENT_SELECT_CITY_KEY,currentSelectedCity);
        editor.apply();
    }

    @Nullable
    public String getCurrentSelectedCity(){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(LOCATION_CONFIG, Context.MODE_PRIVATE);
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
        return prefs.getString(GPS_LOCATION_CITY_KEY,null);
    }


    public static interface LocateGPSCallback{
        void onReceiveGPSLocationCity(@Nullable String city);
    }
}
