// Stand-in for the Baidu location SDK's BDLocation: a result made from the device's own fix (no server:
// no address, indoor, POI, operator or mock-detection data).
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final Location fix;

    /**
     * The constructor is package-private, so only code in this package builds results, whereas the
     * SDK's BDLocation has public constructors.
     */
    BDLocation(int locType, Location fix) {
        this.locType = locType;
        this.fix = fix;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation: return "GPS location successful";
            case TypeNetWorkLocation: return "network location successful";
            case TypeCriteriaException: return "no valid location fix";
            default: return "location service switched off or permission denied";
        }
    }

    public double getLatitude() {
        return fix == null ? 0 : fix.getLatitude();
    }

    public double getLongitude() {
        return fix == null ? 0 : fix.getLongitude();
    }

    public float getRadius() {
        return fix == null ? 0 : fix.getAccuracy();
    }

    // The device's fix is WGS-84; it is not converted to Baidu's coordinate systems.
    public String getCoorType() {
        // Without a fix this returns null instead of any coordinate type.
        return fix == null ? null : "wgs84";
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(fix == null ? System.currentTimeMillis() : fix.getTime()));
    }

    // Speed in km/h.
    public float getSpeed() {
        return fix == null ? 0 : fix.getSpeed() * 3.6f;
    }

    public int getSatelliteNumber() {
        return fix == null || fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
    }

    public boolean hasAltitude() {
        return fix != null && fix.hasAltitude();
    }

    public double getAltitude() {
        return hasAltitude() ? fix.getAltitude() : 0;
    }

    public float getDirection() {
        return fix != null && fix.hasBearing() ? fix.getBearing() : -1;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public int getUserIndoorState() {
        return 0;
    }

    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public String getFloor() {
        return null;
    }

    public String getIndoorLocationSurpportBuidlingID() {
        return null;
    }

    public String getIndoorLocationSurpportBuidlingName() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getTown() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }

    public int getMockGnssStrategy() {
        return 0;
    }

    public int getMockGnssProbability() {
        return 0;
    }

    public BDLocation getReallLocation() {
        return null;
    }

    public float getDisToRealLocation() {
        return 0;
    }
}
