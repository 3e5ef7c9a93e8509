/*
 * Bridges a location SDK to React Native JavaScript. startLocation merges JS options onto
 * LocationService's default LocationClientOption and requests permissions; a shared listener then
 * emits a success or error event for each fix. getCurrentLocation instead creates a one-off
 * LocationClient and settles a Promise with its first fix. Both paths build their maps through
 * getReturnLocation and getErrorMessage, which keep the last successful map in locationMap for
 * getLocation. init runs first on each JS entry point and lazily creates the service, the
 * permission module and a satellite listener whose SNR string is added to each result.
 */
package cn.dalvotix.rn.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.BDLocationPurpose;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.location.Poi;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 百度定位模块
 */
public class BaiduLocationModule extends ReactContextBaseJavaModule {

    /**
     * Event names emitted to JS; getConstants also publishes them under LOCATION_SUCCESS_EVENT_KEY
     * and LOCATION_ERROR_EVENT_KEY, so JS can subscribe without hard-coding them.
     */
    private final static String LOCATION_SUCCESS_EVENT = "RNBaiduLocationSuccess";

    private final static String LOCATION_ERROR_EVENT = "RNBaiduLocationError";

    /**
     * Key names shared by getConstants and the option keys read in mergeOption; JS must send these
     * exact strings.
     */
    private final static String LOCATION_MODE_KEY = "locationMode";

    private final static String FIRST_LOC_TYPE_KEY = "firstLocType";

    private final static String LOCATION_PURPOSE_KEY = "locationPurpose";

    private final static String ACCURACY_IN_FIRST_LOC_KEY = "ACCURACY_IN_FIRST_LOC";

    private final static String SPEED_IN_FIRST_LOC_KEY = "SPEED_IN_FIRST_LOC";

    private final static String SIGN_LOCATION_PURPOSE_KEY = "SignIn";

    private final static String SPORT_LOCATION_PURPOSE_KEY = "Sport";

    private final static String TRANSPORT_LOCATION_PURPOSE_KEY = "Transport";

    /**
     * Mode strings compared by setLocationMode; any other value, including a misspelling, falls
     * back to high accuracy.
     */
    private final static String HIGHT_ACCURACY_MODE = "Hight_Accuracy";

    private final static String BATTERY_SAVING_MODE = "Battery_Saving";

    private final static String DEVICE_SENSORS_MODE = "Device_Sensors";

    private final static String LOCATION_SUCCESS_EVENT_KEY = "LOCATION_SUCCESS_EVENT";

    private final static String LOCATION_ERROR_EVENT_KEY = "LOCATION_ERROR_EVENT";

    /**
     * Rejection code for every getCurrentLocation failure; callers tell cases apart by the map's
     * message and locType fields.
     */
    private final static String GET_LOCATION_ERROR = "GET_LOCATION_ERROR";

    private LocationManager mLocationManager;

    /**
     * Last successful result map, written by getReturnLocation and cleared to null by
     * getErrorMessage, so it holds a value only while the latest fix from either path succeeded.
     */
    private WritableMap locationMap;

    /**
     * Null until init runs; stopLocation checks for null because JS may call it before any start.
     */
    public LocationService mLocationService;

    /**
     * SNR summary from gpsStatus, written by the GPS status callback and read by
     * getReturnLocation; it stays null until a satellite event arrives, and StringBuilder then
     * appends the text null.
     */
    private String satellite;

    private final ReactApplicationContext mContext;

    private PermissionsModule permissionModule;

    // 全局监听
    private final BDAbstractLocationListener globalListener = new BDAbstractLocationListener(){
        // Handles each fix for the continuous startLocation session: GPS, network and offline
        // types become a success event, every other type and a null location become an error
        // event.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location){
                int locType = location.getLocType();
                location.getBuildingID();
                // A non-null floor is taken as an indoor fix, so indoor mode is requested again on
                // every such callback.
                if (location.getFloor() != null) {
                    Log.d("室内定位模式", "开启");
                    mLocationService.startIndoorMode();
                }
                if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation || locType == BDLocation.TypeOffLineLocation){
                    sendEvent(LOCATION_SUCCESS_EVENT, getReturnLocation(location));
                }else{
                    // Drops the cached map so getLocation stops returning a fix that is now stale.
                    locationMap = null;
                    sendEvent(LOCATION_ERROR_EVENT, getErrorMessage(locType));
                }
            }else {
                sendEvent(LOCATION_ERROR_EVENT, getErrorMessage(null));
            }
        }
    };

    /**
     * Requested together in one system dialog by checkPermissionsForStart; the result does not
     * change whether location starts.
     */
    private final String [] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Guards init so the service and the GPS status listener are created once per module instance.
     */
    private Boolean initFlag = false;

    public BaiduLocationModule(ReactApplicationContext mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public String getName() {
        return "BaiduLocation";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each nested map maps a name to itself, so JS reads the exact strings that the setters
        // below compare against.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> firstLocTypeMap = new HashMap<>();
        firstLocTypeMap.put(ACCURACY_IN_FIRST_LOC_KEY, ACCURACY_IN_FIRST_LOC_KEY);
        firstLocTypeMap.put(SPEED_IN_FIRST_LOC_KEY, SPEED_IN_FIRST_LOC_KEY);
        map.put(FIRST_LOC_TYPE_KEY, firstLocTypeMap);
        Map<String, String> locationPurposeMap = new HashMap<>();
        locationPurposeMap.put(SIGN_LOCATION_PURPOSE_KEY, SIGN_LOCATION_PURPOSE_KEY);
        locationPurposeMap.put(SPORT_LOCATION_PURPOSE_KEY, SPORT_LOCATION_PURPOSE_KEY);
        locationPurposeMap.put(TRANSPORT_LOCATION_PURPOSE_KEY, TRANSPORT_LOCATION_PURPOSE_KEY);
        map.put(LOCATION_PURPOSE_KEY, locationPurposeMap);
        Map<String, String> locationModeMap = new HashMap<>();
        locationModeMap.put(BATTERY_SAVING_MODE, BATTERY_SAVING_MODE);
        locationModeMap.put(DEVICE_SENSORS_MODE, DEVICE_SENSORS_MODE);
        locationModeMap.put(HIGHT_ACCURACY_MODE, HIGHT_ACCURACY_MODE);
        map.put(LOCATION_MODE_KEY, locationModeMap);
        map.put(LOCATION_SUCCESS_EVENT_KEY, LOCATION_SUCCESS_EVENT);
        map.put(LOCATION_ERROR_EVENT_KEY, LOCATION_ERROR_EVENT);
        return map;
    }

    private void init(){
        // Idempotent: the flag is set before the permission check, so the satellite listener is
        // added at most once, and only if fine location is already granted on the first call.
        if (initFlag) {return;}
        initFlag = true;
        // Privacy consent is set before LocationService builds its client; the SDK's client must
        // not be created before consent.
        LocationClient.setAgreePrivacy(true);
        mLocationService = new LocationService(mContext);
        permissionModule = new PermissionsModule(mContext);
        mLocationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Without fine location, the service still exists but no satellite listener is added, so
        // satellite stays null.
        if (ActivityCompat.checkSelfPermission(getReactApplicationContext().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mLocationManager.addGpsStatusListener(event -> {
                // Only satellite-status events refresh the string; start, stop and first-fix
                // events are ignored.
                if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                    // 卫星状态变化时记录卫星信息
                    satellite = gpsStatus();
                }
            });
        } catch (UnsupportedOperationException e) {
            // Android 12+ refuses GpsStatus to apps targeting it (targetSdk 34); satellite stays null.
        }
    }
    /**
     * The platform returns a connected SSID wrapped in double quotes, so the quotes are stripped,
     * e.g. "Home" in quotes becomes Home; an unquoted or too short value yields an empty string,
     * as does a missing WifiManager or WifiInfo.
     */
    private String getSSID(){
        WifiManager wifiManager = (WifiManager) getReactApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                String ssid = wifiInfo.getSSID();
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return "";
    }
    /**
     * Returns null when neither location permission is granted, otherwise a pair for the serving
     * cell, (0, 0) when there is no cell location or its type is neither CDMA nor GSM.
     */
    private Pair<Integer,Integer> getCellInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getReactApplicationContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(getReactApplicationContext().getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getReactApplicationContext().getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation != null) {
            // For CDMA the base station id and network id fill the same slots that callers label
            // cid and lac.
            if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                int bid = cdmaCellLocation.getBaseStationId();
                int nid = cdmaCellLocation.getNetworkId();
                return new Pair<>(bid, nid);
            } else if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                int cid = gsmCellLocation.getCid();
                int lac = gsmCellLocation.getLac();
                return new Pair<>(cid, lac);
            }
            return new Pair<>(0, 0);
        } else  {
            return new Pair<>(0, 0);
        }
    }

    /**
     * Builds an index-SNR list joined by underscores, e.g. two satellites at 23.5 and 30.0 dB give
     * 1-23.5_2-30.0; it returns an empty string when permission is missing or no satellites are
     * reported.
     */
    private String gpsStatus(){
        if (ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
        //获取卫星颗数的默认最大值
        int maxSatellites = gpsStatus.getMaxSatellites();
        //创建一个迭代器遍历所有卫星
        Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
        int count = 0;
        StringBuilder builder = new StringBuilder();
        // The loop is capped by the reported maximum satellite count as well as by the iterator.
        while (iters.hasNext() && count <= maxSatellites) {
            //记录卫星序号与信噪比
            float snr = iters.next().getSnr();
            builder.append(++count).append("-").append(snr).append("_");
        }
        // Removes the trailing underscore appended after the last entry.
        if (builder.length() > 0) {return builder.substring(0, builder.length() - 1);}
        return "";
    }

    /**
     * Flattens a successful fix into the JS result map and, as a side effect, caches a copy in
     * locationMap for getLocation.
     */
    private WritableMap getReturnLocation(BDLocation location){
        WritableMap map = new WritableNativeMap();
        String buildingID = location.getBuildingID();
        // Building, floor and indoor-support fields are added only when the fix carries a building
        // id, so JS must treat them as optional.
        if (buildingID != null) {
            String buildingName = location.getBuildingName();
            map.putString("floor", location.getFloor());
            map.putString("buildingID", buildingID);
            map.putString("buildingName", buildingName);

            map.putString("buildingID1", location.getIndoorLocationSurpportBuidlingID());
            map.putString("buildingName1", location.getIndoorLocationSurpportBuidlingName());
        }
        double latitude = location.getLatitude();    //获取纬度信息
        double longitude = location.getLongitude();    //获取经度信息
        float radius = location.getRadius();    //获取定位精度
        String coorType = location.getCoorType();
        int locType = location.getLocType();
        map.putString("coordinateType", coorType);
        map.putDouble("accuracy", radius);
        map.putDouble("longitude", longitude);
        map.putDouble("latitude", latitude);
        map.putString("time", location.getTime());
        // Milliseconds since boot, not wall-clock time; it lets JS compare the age of fixes even
        // if the device clock changes.
        map.putDouble("sysTime", SystemClock.elapsedRealtime());
        map.putInt("locType", locType);
        map.putString("locTypeDescription", location.getLocTypeDescription());
        map.putString("countryCode", location.getCountryCode());
        map.putString("province", location.getProvince());
        map.putString("country", location.getCountry());
        map.putString("cityCode", location.getCityCode());
        map.putString("city", location.getCity());
        map.putString("district", location.getDistrict());
        map.putString("town", location.getTown());
        map.putString("street", location.getStreet());
        map.putString("addrStr", location.getAddrStr());
        map.putString("streetNumber", location.getStreetNumber());
        map.putInt("userIndoorState", location.getUserIndoorState());
        map.putDouble("direction", location.getDirection());
        map.putString("locationDescribe", location.getLocationDescribe());
        // A strategy above zero means mock detection applies; the probability is passed through
        // unchanged for JS to judge.
        int mockGnssStrategy = location.getMockGnssStrategy();
        int mockGnssProbability = location.getMockGnssProbability();
        map.putInt("strategy", mockGnssStrategy);
        map.putInt("mockProbability", mockGnssProbability);
        BDLocation reallLocation = location.getReallLocation();
        // 有位置模拟需要返回真实位置
        if (mockGnssStrategy > 0 && reallLocation != null) {
            map.putDouble("mockDistance", location.getDisToRealLocation());
            map.putInt("mockRealLocType", reallLocation.getLocType());
            map.putString("mockRealLocTime", reallLocation.getTime());
            map.putDouble("mockRealLat", reallLocation.getLatitude());
            map.putDouble("mockRealLng", reallLocation.getLongitude());
            map.putString("mockRealLocCoorType", reallLocation.getCoorType());
        }
        // Always present, empty when the fix has no POIs, so JS can iterate without a null check.
        WritableArray writableArray = new WritableNativeArray();
        if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
            for (int i = 0; i < location.getPoiList().size(); i++) {
                Poi poi = location.getPoiList().get(i);
                WritableMap poiMap = new WritableNativeMap();
                poiMap.putString("name", poi.getName());
                poiMap.putString("tags", poi.getTags());
                writableArray.pushMap(poiMap);
            }
        }

        map.putArray("poiList", writableArray);
        map.putString("sdkVersion", mLocationService.getSDKVersion());

        // Type-specific fields differ: GPS adds speed, satellites, altitude and accuracy status;
        // network adds operators and altitude only when available; offline adds nothing.
        String typeName;
        if (locType == BDLocation.TypeGpsLocation) {
            typeName = "gps";
            map.putDouble("speed", location.getSpeed());    //获取速度
            map.putInt("satelliteNumber", location.getSatelliteNumber());    //获取卫星数
            map.putDouble("altitude", location.getAltitude());    //获取海拔高度信息
            map.putInt("gpsAccuracyStatus", location.getGpsAccuracyStatus());
        } else if (locType == BDLocation.TypeNetWorkLocation) {
            typeName = "network";
            if (location.hasAltitude()) {// 如果当前定位结果包含海拔，获取海拔值
                map.putDouble("altitude", location.getAltitude());
            }
            map.putInt("operators", location.getOperators());    //获取运营商信息
        } else if (locType == BDLocation.TypeOffLineLocation) {
            typeName = "offline";
        } else {
            typeName = "error";
        }
        // locExtra packs diagnostics into one string, e.g.
        // locType=gps,ssid=Home,cid=1234,lac=56,satellite=1-23.5_2-30.0; the cid and lac parts are
        // left out when getCellInfo returns null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("locType=").append(typeName);
        stringBuilder.append(",").append("ssid=").append(getSSID());
        Pair<Integer, Integer> cellInfo = getCellInfo();
        if (null != cellInfo) {
            stringBuilder.append(",").append("cid=").append(cellInfo.first.toString());
            stringBuilder.append(",").append("lac=").append(cellInfo.second.toString());
        }
        stringBuilder.append(",").append("satellite=").append(satellite);
        map.putString("locExtra", stringBuilder.toString());
        // A copy is cached because the returned map is handed to the bridge when emitted or
        // resolved.
        locationMap = map.copy();
        return map;
    }

    /**
     * Builds the error payload for both paths; a null locType means the SDK delivered no location
     * object at all.
     */
    private WritableMap getErrorMessage(Integer locType){
        // Clearing the cache here means any failed fix makes getLocation resolve null until the
        // next success.
        locationMap = null;
        WritableMap map = new WritableNativeMap();
        // Stores the raw permission check result: PERMISSION_GRANTED (0) or PERMISSION_DENIED
        // (-1).
        map.putInt("permission", ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION));
        map.putString("sdkVersion", mLocationService.getSDKVersion());
        map.putString("ssid", getSSID());
        Pair<Integer, Integer> cellInfo = getCellInfo();
        if (null != cellInfo) {
            map.putString("cid", cellInfo.first.toString());
            map.putString("lac",  cellInfo.second.toString());
        }
        if (locType == null) {
            map.putString("message", "location结果不存在");
        } else {
            map.putInt("locType", locType);
            // 网络相关
            if (locType == 67) {
                map.putString("message", "定位失败，请您检查您的网络状态");
            }
            // 无效定位
            if (locType == BDLocation.TypeCriteriaException) {
                map.putString("message", "定位失败，无法获取任何有效定位依据，请关闭飞行模式，检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
            }
            // 定位开关或权限问题
            if (locType == BDLocation.TypeServerError) {
                map.putString("message", "定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
            }
        }
        // Any locType without a specific message gets unknown, so message is always present for
        // JS.
        if (!map.hasKey("message")) {
            map.putString("message", "unknown");
        }
        return map;
    }
    // 设置返回经纬度坐标类型
    private void setCoordinateType(LocationClientOption option, String coorType) {
        option.setCoorType(coorType);
    }
    // 设置发起请求时间间隔
    private void setScanSpan(LocationClientOption option, int scanSpan) {
        option.setScanSpan(scanSpan);
    }
    // 设置是否需要地址信息
    private void setIsNeedAddress(LocationClientOption option, boolean needAddress) {
        option.setIsNeedAddress(needAddress);
    }
    // 设置是否需要语义化结果
    private void setIsNeedLocationDescribe(LocationClientOption option, boolean needLocDes) {
        option.setIsNeedLocationDescribe(needLocDes);
    }
    // 设置是否获取设备朝向
    private void setNeedDeviceDirect(LocationClientOption option, boolean needDeviceDirect) {
        option.setNeedDeviceDirect(needDeviceDirect);
    }
    // 是否需要请求通知
    private void setLocationNotify(LocationClientOption option, boolean locNotify) {
        option.setLocationNotify(locNotify);
    }
    // 设置App退出时，是否终止服务
    private void setIgnoreKillProcess(LocationClientOption option, boolean ignore) {
        option.setIgnoreKillProcess(ignore);
    }
    // 设置是否需要POI列表
    private void setIsNeedLocationPoiList(LocationClientOption option, boolean needPoi) {
        option.setIsNeedLocationPoiList(needPoi);
    }
    // 设置是否忽略缓存异常
    private void setIgnoreCacheException(LocationClientOption option, boolean ignoreCache) {
        option.SetIgnoreCacheException(ignoreCache);
    }
    // 设置位置获取方式
    private void setLocationMode(LocationClientOption option, String mode) {
        // Unknown or null mode falls back to high accuracy, e.g. Device_Sensors selects
        // sensor-only mode and anything unrecognised selects Hight_Accuracy.
        LocationMode clientMode = LocationClientOption.LocationMode.Hight_Accuracy;
        if (BATTERY_SAVING_MODE.equals(mode)) {
            clientMode = LocationClientOption.LocationMode.Battery_Saving;
        } else if (DEVICE_SENSORS_MODE.equals(mode)) {
            clientMode = LocationClientOption.LocationMode.Device_Sensors;
        }
        option.setLocationMode(clientMode);
    }
    // 设置是否需要海拔信息
    private void setIsNeedAltitude(LocationClientOption option, boolean altitude) {
        option.setIsNeedAltitude(altitude);
    }
    // 设置首次定位结果类型
    private void setFirstLocType(LocationClientOption option, String firstLoc) {
        // Only the exact accuracy key selects accuracy-first; any other string, including null,
        // selects speed-first.
        LocationClientOption.FirstLocType locType = LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC;
        if (ACCURACY_IN_FIRST_LOC_KEY.equals(firstLoc)) {
            locType = LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC;
        } else {
            locType = LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC;
        }
        option.setFirstLocType(locType);
    }
    // 设置定位用途
    private void setLocationPurpose(LocationClientOption option, String locPurpose) {
        // Transport is the fallback for unrecognised or null purposes.
        BDLocationPurpose locationPurpose = BDLocationPurpose.Transport;
        if (SIGN_LOCATION_PURPOSE_KEY.equals(locPurpose)) {
            locationPurpose = BDLocationPurpose.SignIn;
        } else if (SPORT_LOCATION_PURPOSE_KEY.equals(locPurpose)) {
            locationPurpose = BDLocationPurpose.Sport;
        } else if (TRANSPORT_LOCATION_PURPOSE_KEY.equals(locPurpose)) {
            locationPurpose = BDLocationPurpose.Transport;
        }
        option.setLocationPurpose(locationPurpose);
    }
    // 设置是否开启北斗卫星
    private void setIsEnableBeidouMode(LocationClientOption option, boolean enableBeidou) {
        option.setIsEnableBeidouMode(enableBeidou);
    }
    // 设置是否开启gps
    private void setOpenGps(LocationClientOption option, boolean openGps) {
        option.setOpenGps(openGps);
    }

    /**
     * Emits through the device event emitter, so every JS subscriber to the name receives it;
     * params may be null.
     */
    private void sendEvent(String eventName,
                           @Nullable WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
    /**
     * Stopping first unregisters globalListener, so repeated starts do not register it twice
     * before the service restarts.
     */
    private void initStart(){
        stopLocation();
        mLocationService.registerListener(globalListener);
        mLocationService.start();
    }

    /**
     * Below Android M permissions are granted at install, so location starts at once.
     */
    private void checkPermissionsForStart(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            initStart();
        }else {
            // 无论授权结果如何都开始定位
            Promise promise = new Promise() {
                @Override
                public void resolve(Object value) {
                    initStart();
                }
                @Override
                public void reject(String code, String message) {
                    initStart();
                }
                @Override
                public void reject(String code, Throwable throwable) {
                    initStart();
                }
                @Override
                public void reject(String code, String message, Throwable throwable) {
                    initStart();
                }
                @Override
                public void reject(Throwable throwable) {
                    initStart();
                }
                @Override
                public void reject(Throwable throwable, WritableMap writableMap) {
                    initStart();
                }
                @Override
                public void reject(String code, WritableMap writableMap) {
                    initStart();
                }
                @Override
                public void reject(String code, Throwable throwable, WritableMap writableMap) {
                    initStart();
                }
                @Override
                public void reject(String code, String message, WritableMap writableMap) {
                    initStart();
                }
                @Override
                public void reject(String code, String message, Throwable throwable, WritableMap writableMap) {
                    initStart();
                }
                @Override
                public void reject(String message) {
                    initStart();
                }
            };
            WritableArray array = new WritableNativeArray();
            for (String permission : requiredPermissions) {array.pushString(permission);}
            // Delegates the dialog to React Native's permissions module; the stub promise above
            // receives the outcome.
            this.permissionModule.requestMultiplePermissions(array, promise);
        }
    }
    /**
     *  合并配置
     *
     * @param options JS 传入的定位配置
     */
    private LocationClientOption mergeOption(ReadableMap options){
        // Options are applied onto the service's default option object, so keys that JS leaves out
        // keep their defaults.
        LocationClientOption defaultLocationClientOption = mLocationService.getDefaultLocationClientOption();
        // A null options map leaves all defaults in place; only the two GNSS settings below still
        // apply.
        if (options != null){
            if (options.hasKey("coordinateType")) {
                setCoordinateType(defaultLocationClientOption, options.getString("coordinateType"));
            }
            if (options.hasKey("scanSpan")) {
                setScanSpan(defaultLocationClientOption, options.getInt("scanSpan"));
            }
            if (options.hasKey("isNeedAddress")) {
                setIsNeedAddress(defaultLocationClientOption, options.getBoolean("isNeedAddress"));
            }
            if (options.hasKey("isNeedLocationDescribe")) {
                setIsNeedLocationDescribe(defaultLocationClientOption, options.getBoolean("isNeedLocationDescribe"));
            }
            if (options.hasKey("needDeviceDirect")) {
                setNeedDeviceDirect(defaultLocationClientOption, options.getBoolean("needDeviceDirect"));
            }
            if (options.hasKey("locationNotify")) {
                setLocationNotify(defaultLocationClientOption, options.getBoolean("locationNotify"));
            }
            if (options.hasKey("ignoreKillProcess")) {
                setIgnoreKillProcess(defaultLocationClientOption, options.getBoolean("ignoreKillProcess"));
            }
            if (options.hasKey("isNeedLocationPoiList")) {
                setIsNeedLocationPoiList(defaultLocationClientOption, options.getBoolean("isNeedLocationPoiList"));
            }
            if (options.hasKey("ignoreCacheException")) {
                setIgnoreCacheException(defaultLocationClientOption, options.getBoolean("ignoreCacheException"));
            }
            if (options.hasKey("locationMode")) {
                setLocationMode(defaultLocationClientOption, options.getString("locationMode"));
            }
            if (options.hasKey("isNeedAltitude")) {
                setIsNeedAltitude(defaultLocationClientOption, options.getBoolean("isNeedAltitude"));
            }
            if (options.hasKey("firstLocType")) {
                setFirstLocType(defaultLocationClientOption, options.getString("firstLocType"));
            }
            if (options.hasKey("locationPurpose")) {
                setLocationPurpose(defaultLocationClientOption, options.getString("locationPurpose"));
            }
            if (options.hasKey("isEnableBeidouMode")) {
                setIsEnableBeidouMode(defaultLocationClientOption, options.getBoolean("isEnableBeidouMode"));
            }
            if (options.hasKey("openGps")) {
                setOpenGps(defaultLocationClientOption, options.getBoolean("openGps"));
            }
        }
        // Applied after the JS options, so GNSS is always on and simulated GNSS always off,
        // whatever JS sent.
        defaultLocationClientOption.setOpenGnss(true);// 全球定位模式
        defaultLocationClientOption.setEnableSimulateGnss(false); // 位置模拟不开启
        return defaultLocationClientOption;
    }
    /**
     * 开启定位
     */
    @ReactMethod
    public void startLocation(ReadableMap options) {
        // init must come first because mergeOption reads mLocationService.
        this.init();
        // Hands the merged option to LocationService through its static setter before
        // checkPermissionsForStart starts it.
        LocationService.setLocationOption(mergeOption(options));
        checkPermissionsForStart();
    }

    @ReactMethod
    public void stopLocation() {
        // A no-op before init, since the service does not exist yet.
        if (mLocationService != null){
            mLocationService.unregisterListener(globalListener);
            mLocationService.stop();
        }
    }


    /**
     * 获取当前位置
     */
    @ReactMethod
    public void getCurrentLocation(ReadableMap options, final Promise promise) {
        // init is needed because getReturnLocation and getErrorMessage read mLocationService for
        // the SDK version.
        this.init();
        try{
            // A separate client per call keeps one-shot requests apart from the continuous session
            // and from globalListener.
            LocationClient client = new LocationClient(mContext);
            LocationClientOption option = mergeOption(options);
            client.setLocOption(option);
            option.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);
            client.registerLocationListener(new BDAbstractLocationListener(){
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (null != location){
                        int locType = location.getLocType();
                        // Uses the same success rule as globalListener, so both paths agree on
                        // which location types count as a fix.
                        if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation || locType == BDLocation.TypeOffLineLocation){
                            promise.resolve(getReturnLocation(location));
                        }else {
                            promise.reject(GET_LOCATION_ERROR, getErrorMessage(locType));
                        }
                    } else {
                        promise.reject(GET_LOCATION_ERROR, getErrorMessage(null));
                    }
                    // The client is stopped inside the first callback, so each call aims to settle
                    // its promise with a single fix.
                    client.stop();
                }
            });
            client.start();
        } catch (Exception e) {
            WritableMap map = new WritableNativeMap();
            map.putString("message", e.getMessage());
            map.putString("description", "定位实例常见失败");
            promise.reject(GET_LOCATION_ERROR, map);
        }
    }

    /**
     * 获取最近保存的定位数据
     */
    @ReactMethod
    public void getLocation(final Promise promise){
        // The field is read once into a local so a concurrent reset to null cannot slip in between
        // the check and the copy.
        WritableMap locationMap = this.locationMap;
        if (locationMap == null){
            promise.resolve(null);
        }else {
            try{
               // Copying keeps the cached map usable for later calls after this one is handed to
               // the bridge; a failed copy resolves null rather than rejecting.
               promise.resolve(locationMap.copy());
            }catch (Exception e){
                promise.resolve(null);
            }
        }
    }
}
