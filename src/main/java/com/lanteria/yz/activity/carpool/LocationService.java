/*
 * Runs continuous AMap location tracking for one trip while the service is started, and posts each
 * good fix to the server. onStartCommand shows the persistent notification, optionally sets up the
 * Wi-Fi auto-close delegate, stores the trip id from the intent and calls startLocation. Every fix
 * reaches locationListener, which hands it to sendLocationBroadcast for upload and then reports
 * success or failure to the delegate. CarTripId is written in onStartCommand and read by each
 * upload. onDestroy stops location and releases the client, so a later start builds a new one.
 */
package com.lanteria.yz.activity.carpool;

import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 地图定位
 */
public class LocationService extends NotiService {
    /**
     * Client and option are rebuilt or reused in startLocation; a null client means location was
     * never started or the client was released in onDestroy.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Replaced with a fresh option object on every startLocation call.
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Incremented once per location callback, whether the fix is null, failed or good.
     */
    private int locationCount = 0;
    private IWifiAutoCloseDelegate mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();
    /**
     * Set true only when the delegate reports itself useful. It gates both delegate calls in the
     * listener.
     */
    private boolean mIsWifiCloseable = false;
    /**
     * Taken from the "tripId" extra. A start with a null intent keeps the value from the previous
     * start.
     */
    private String CarTripId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        applyNotiKeepMech();    // 通知栏常驻
        // Checked on every start command, so initOnServiceStarted can run more than once in one
        // service lifetime.
        if (mWifiAutoCloseDelegate.isUseful(getApplicationContext())) {
            this.mIsWifiCloseable = true;
            mWifiAutoCloseDelegate.initOnServiceStarted(getApplicationContext());
        }
        if (intent != null) {
            CarTripId = intent.getStringExtra("tripId");
        }
        startLocation();
        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed and
        // hand it the last intent again, so tracking resumes for the same trip.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Tracking is stopped before the client is destroyed. The field is then nulled so that
        // startLocation builds a new client.
        unApplyNotiKeepMech();
        stopLocation();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 启动持续定位
     */
    void startLocation() {
        // Stopping first lets repeated start commands restart one session with new options instead
        // of stacking sessions.
        stopLocation();
        if (null == mLocationClient) {
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        }
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(false);  // 设置是否只定位一次，默认为false
        // With the cache off, each callback carries a fresh fix rather than a cached one.
        mLocationOption.setLocationCacheEnable(false);
        // An interval of 2000 ms means about 30 callbacks a minute, and at most 30 uploads a
        // minute.
        mLocationOption.setInterval(2000);  // 设置发送定位请求的时间间隔
        mLocationOption.setNeedAddress(true);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The listener is attached before startLocation so that the first fix is delivered.
        mLocationClient.setLocationListener(locationListener);
        // 非单次定位时，启动定位
        mLocationClient.startLocation();
    }

    /**
     * 地图回调
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Runs for every callback, including null and failed ones; only good fixes are
            // uploaded.
            sendLocationBroadcast(aMapLocation);
            if (mIsWifiCloseable && aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // On success the delegate gets screen-on state and mobile-data availability.
                    // On failure it gets the error code, screen-on state and Wi-Fi connection
                    // state.
                    mWifiAutoCloseDelegate.onLocateSuccess(getApplicationContext(), PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance().isMobileAva(getApplicationContext()));
                } else {
                    mWifiAutoCloseDelegate.onLocateFail(getApplicationContext(), aMapLocation.getErrorCode(), PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance().isWifiCon(getApplicationContext()));
                }
            }
        }

        /**
         * 处理定位数据并上传坐标
         */
        private void sendLocationBroadcast(AMapLocation location) {
            locationCount++;
            StringBuffer stringBuffer = new StringBuffer();
            if (location != null) {
                stringBuffer.append(Utils.getLocationStr(location));
            } else {
                stringBuffer.append("定位失败：" + "location is null!!!!!!!");
            }
            String result = stringBuffer.toString();
            Intent intent = new Intent("location_in_background").putExtra("result",
                    result);
            // Only a non-null fix with error code 0 triggers an upload.
            if (location != null && location.getErrorCode() == 0) {
                uploadTripLocation(location.getLatitude(),location.getLongitude());
            }
        }
    };

    void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }
    /**
     * Sends the values as form fields: latitude as X and longitude as Y, turned into text by
     * concatenation, so 31.2304 becomes "31.2304".
     */
    private void uploadTripLocation(double latitude,double longitude){
        Log.e("定位","车辆-->"+CarTripId+"-->"+latitude);
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "Trip_Location_Add");
        // Falls back to an empty string when no user id is stored in preferences.
        requestParams.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        requestParams.put("Member_Trip_ID", CarTripId);
        requestParams.put("X",latitude+"");
        requestParams.put("Y",longitude+"");
        OkHttpUtils
                .post()
                .url(AppConfig.SERVER_URL)
                .params(requestParams)
                .build()
                .execute(new StatusCallBack() {
                    // A failed upload is dropped; the next good fix starts a new request.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Status response) {
                        Log.e("定位","上传-->"+response.getData());
                        if (response != null && response.getErrorCode().equals("200")) {
                        }

                    }
                });
    }
}
