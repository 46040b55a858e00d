/*
 * Stand-in for Baidu's location SDK (not served by any registry here): a location result.
 */
package com.baidu.location;

public class BDLocation {

    private String mCity;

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
