// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needDeviceDirect;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean needPoiList;
    boolean ignoreCacheException = true;
    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean needAltitude;
    FirstLocType firstLocType = FirstLocType.SPEED_IN_FIRST_LOC;
    BDLocationPurpose purpose;
    boolean beidou;
    boolean openGps;
    boolean openGnss;
    boolean simulateGnss;

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public enum FirstLocType { SPEED_IN_FIRST_LOC, ACCURACY_IN_FIRST_LOC }

    public enum BDLocationPurpose { SignIn, Sport, Transport }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setIsNeedAltitude(boolean need) {
        needAltitude = need;
    }

    public void setFirstLocType(FirstLocType type) {
        firstLocType = type;
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
        this.purpose = purpose;
    }

    public void setIsEnableBeidouMode(boolean enable) {
        beidou = enable;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setOpenGnss(boolean open) {
        openGnss = open;
    }

    public void setEnableSimulateGnss(boolean enable) {
        simulateGnss = enable;
    }
}
