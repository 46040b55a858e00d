/*
 * Stand-in for Baidu's location SDK (not served by any registry here): a location result.
 */
package com.baidu.location;

public class BDLocation {

    private double mLatitude;
    private double mLongitude;
    private String mCity;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * The city of the location, or null when it has none or the option didn't ask for an address.
     */
    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
