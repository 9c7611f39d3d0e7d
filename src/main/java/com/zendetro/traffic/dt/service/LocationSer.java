/*
 * Wraps one Baidu LocationClient that is created with the default options. Screens register their
 * own BDLocationListener and then call start or stop. Both start and stop are synchronized and
 * check isStarted first, so a repeated call does nothing.
 */
package com.zendetro.traffic.dt.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 全局定位服务：包装一个百度 LocationClient，各页面注册自己的监听器后开始或停止定位
 */
public class LocationSer {

	private LocationClient client;
	/**
	 * Built on first use and then reused, so a change to the returned object also changes what
	 * later callers get.
	 */
	private LocationClientOption defaultOption;

	public LocationSer(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** 定位中换参数时先停止定位 */
	public void setLocationOption(LocationClientOption option) {
		if (option == null) {
			return;
		}
		if (client.isStarted()) {
			// The client is left stopped after the new option is set, so callers must call start
			// again to resume.
			client.stop();
		}
		client.setLocOption(option);
	}

	/** 默认参数：高精度、百度经纬度坐标、带地址 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// bd09ll asks for Baidu's own latitude and longitude rather than WGS-84.
			defaultOption.setCoorType("bd09ll");
			defaultOption.setIsNeedAddress(true);
			defaultOption.setOpenGps(true);
		}
		return defaultOption;
	}

	public synchronized void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public synchronized void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
