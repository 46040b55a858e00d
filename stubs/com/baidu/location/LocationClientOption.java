/*
 * Stand-in for Baidu's location SDK: how the client locates.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean mOpenGps;
    private boolean mIsNeedAddress;
    private String mCoorType;
    private int mScanSpan;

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

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
