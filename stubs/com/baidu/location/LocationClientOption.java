/*
 * Stand-in for Baidu's location SDK: how the client locates.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean mOpenGps;
    private boolean mIsNeedAddress;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public boolean isOpenGps() {
        return mOpenGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    /** Locations come as Android gives them; the coordinate type changes nothing here. */
    public void setCoorType(String coorType) {
    }

    /** The stand-in locates once per start(); the scan span changes nothing here. */
    public void setScanSpan(int scanSpan) {
    }
}
