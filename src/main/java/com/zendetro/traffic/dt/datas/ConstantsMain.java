/*
 * Holds a second set of codes, addresses and settings. It keeps the same numeric codes, storage
 * folder and preferences name as Constants and builds its server addresses from
 * Constants.SERVER_URL, so both classes follow one host. Its data-service path, train page address
 * and update file names differ from those in Constants.
 */
package com.zendetro.traffic.dt.datas;

import android.os.Environment;

public class ConstantsMain {

	public static final int POISEARCH_NEXT = 5000;

	public static final int GEOCODER_RESULT = 3000;

	public static final int DIALOG_LAYER = 4000;

	public static final int STATUS_SUCCESS = 2;

	public static final int STATUS_NOT_DATA = 3;

	public static final int STATUS_ERROR = 4;

	public static final int POISEARCH = 1000;

	public static final int ERROR = 1001;

	public static final int FIRST_LOCATION = 1002;

	public static final int ROUTE_START_SEARCH = 2000;

	public static final int ROUTE_END_SEARCH = 2001;

	public static final int ROUTE_SEARCH_RESULT = 2002;

	public static final int ROUTE_SEARCH_ERROR = 2004;

	/**
	 * This data-service path differs from the FindData path that Constants uses on the same host.
	 */
	public static final String HAIAN_URL = Constants.SERVER_URL + "/haianservice/remote/getLineByName";

	public static final String PIC_URL = Constants.SERVER_URL + "/fileroot";

	public static final String COACH_PAGE_URL = "http://touch.qunar.com/h5/bus";

	/**
	 * The train page address differs from the one in Constants; the other outside page addresses
	 * are the same.
	 */
	public static final String TRAIN_PAGE_URL = "http://touch.train.qunar.com/?from=touchindex";

	public static final String FLIGHT_PAGE_URL = "http://touch.qunar.com/h5/flight/";

	public static final String APP_RECOMMEND_URL = "http://touch.qunar.com/h5";

	public static final String SHARE_URL = Constants.SERVER_URL + "/h5";

	public static final String QR_CODE_PAGE_URL = Constants.SERVER_URL + "/h5/qrcode.html";

	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/zendetro/trafficHA";

	/**
	 * Same name as in Constants, so both classes name the same preferences file.
	 */
	public static final String SharedPreferences_KEY = "TrafficHA";

	public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
	public static final String SHARE_TITLE = "东台公交";

	public static final String SHARE_CONTENT = "东台公交";

	// 更新提示常量
	public static final String UPDATE_CHECKURL = Constants.SERVER_URL + "/h5/trafficha.json";
	/**
	 * The update files are named trafficha.json and trafficha.apk here, while Constants uses
	 * dtJson.json and dtapp.apk.
	 */
	public static final String UPDATE_DOWNURL = Constants.SERVER_URL + "/h5/trafficha.apk";
	public static final String UPDATE_SAVENAME = "traffic_ha.apk";

}
