/*
 * Creates a LocationSer on the application context, gets the system vibrator and initializes the
 * Baidu map SDK once per process, before any activity starts. Activities reach the first two
 * through the public fields.
 */
package com.zendetro.traffic.dt;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;
import com.zendetro.traffic.dt.service.LocationSer;

public class LocationApplication extends Application {
    public LocationSer locationService;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 创建全局定位服务
         */
        locationService = new LocationSer(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
    }
}
