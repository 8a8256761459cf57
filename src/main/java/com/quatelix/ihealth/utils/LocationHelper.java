/*
 * Configures a location SDK client in battery-saving mode with a three-hour request interval and
 * saves each result to UserPrefs. The constructor creates the client, registers
 * LocationSaveListener and applies the options. startLocation must run first, since
 * requestLocation asks for a fix only while the client is started. LocationLogListener formats a
 * result into a multi-line debug log but is not registered by this class.
 */
package com.quatelix.ihealth.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.theme.ossist.R;

public class LocationHelper {
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, passed to setScanSpan as the request interval.
     */
    private static final int SPAN = 3 * 60 * 60 * 1000;
    private LocationClient client = null;
    /**
     * Created with the helper and registered in initClient, before any start.
     */
    private BDLocationListener locationListener = new LocationSaveListener();

    
    public LocationHelper(){
        initClient();
    }

    /**
     * 初始化LocationClient
     */
    private void initClient() {
        // Runs once from the constructor, so the listener and options are in place before
        // startLocation can be called.
        client = new LocationClient(AppContext.getContext());
        client.registerLocationListener(locationListener);
        configureOption();
        Logger.d("[BDLocationClient]->initLocation");
    }

    public void startLocation() {
        client.start();
    }

    public void stopLocation() {
        client.stop();
    }

    public void requestLocation() {
        // A request before startLocation or after stopLocation is only logged.
        if (client != null && client.isStarted()) {
            client.requestLocation();
        } else {
            Logger.d("locClient is null or not started");
        }
    }

    private void configureOption() {
        LocationClientOption option = new LocationClientOption();

        // Battery-saving mode together with setOpenGps(false) below asks for fixes without GPS.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02

        option.setScanSpan(SPAN);// 设置发起定位请求的间隔时间为3小时
        // Address data is what lets getCity in LocationSaveListener return a city.
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(false);// 禁用GPS
        option.setLocationNotify(false);// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(false);// 可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(false);// 可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 不允许模拟GPS结果
        client.setLocOption(option);
    }

    public class LocationLogListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // The initial capacity of 256 only sizes the buffer; longer text grows it.
                StringBuffer sb = new StringBuffer(256);
                sb.append("当前时间 : ");
                sb.append(location.getTime());
                sb.append("\n错误码 : ");
                sb.append(location.getLocType());
                sb.append("\n纬度 : ");
                sb.append(location.getLatitude());
                sb.append("\n经度 : ");
                sb.append(location.getLongitude());
                sb.append("\n定位精度 : ");
                sb.append(location.getRadius());

                // GPS fixes add speed and satellite count, and network fixes add address fields;
                // any other type logs only the common fields.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\n速度 : ");
                    sb.append(location.getSpeed());// 单位：km/h
                    sb.append("\n卫星数 : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    sb.append("\n省份 : ");
                    sb.append(location.getProvince());
                    sb.append("\n城市 : ");
                    sb.append(location.getCity());
                    sb.append("\n区/县 : ");
                    sb.append(location.getDistrict());
                    sb.append("\n街道: ");
                    sb.append(location.getStreet());
                    sb.append("\n街道号码: ");
                    sb.append(location.getStreetNumber());

                    sb.append("\n地址 : ");
                    sb.append(location.getAddrStr());
                    sb.append("\nCountryCode : ");
                    sb.append(location.getCountryCode());
                    sb.append("\ncityCode : ");
                    sb.append(location.getCityCode());
                    sb.append("\n BuildingName : ");
                }
                Logger.d("BaiduLocationApiDem ", sb.toString());
            }
        }
    }
    
    
    
    /**
     * 保存位置信息
     */
    public class LocationSaveListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // Coordinates are read before the type check, but they are saved only for GPS and
                // network fixes.
                double latitude=location.getLatitude();
                double longitude=location.getLongitude();
                // The city is saved only for network fixes. The coordinate string below, latitude
                // first in the lac_format pattern, is saved for GPS and network fixes only, so a
                // failed request keeps the last saved one.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    UserPrefs.saveLocationCityData(location.getCity());
                }
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    UserPrefs.saveLocationData(String.format(AppContext.getString(R.string.lac_format), latitude,longitude));
                }
            }
        }
    }
}
