/*
 * Process-wide static state shared across screens: several public strings and flags, the last
 * station coordinate list, and the line and station name arrays that InfoService fills from a
 * background thread. Check reports whether any network is active; if none is, it shows a toast and
 * opens the wireless settings screen. The name arrays are set and read without synchronization, so
 * readers see either null or a whole array that was stored earlier.
 */
package com.zendetro.traffic.dt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.zendetro.xnyl.hessian.domain.VStationLatLngListDomain;

public class Network {
	public static String findStationName = "";
	public static Integer findStationNo = -1;
	public static String whereIam = "";
	public static String whereToGo = "";
	public static String mapviewType = "";
	public static String whereSta = "";
	public static Boolean busPolling = true;
	public static String togo = "";
	public static String from = "";
	public static VStationLatLngListDomain latlnglist = null;
	/**
	 * Null until InfoService's loader succeeds, so callers of the getters must handle null.
	 */
	private static String[] xianlu = null;// 全部线路
	private static String[] zhandian = null;// 全部站点

	public static String[] getZhandian() {
		return zhandian;
	}

	public static void setZhandian(String[] zhandians) {
		zhandian = zhandians;
	}

	public static String[] getXianlu() {
		return xianlu;
	}

	public static void setXianlu(String[] xianlus) {
		xianlu = xianlus;
	}

	public static boolean Check(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the presence of an active network is tested, not whether it is actually connected.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo == null) {
			Toast.makeText(activity, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// Request code 1, so the result arrives in the given activity's onActivityResult.
			activity.startActivityForResult(intent, 1);

			return false;
		} else {
			return true;
		}
	}

}
