/*
 * Wraps one private SharedPreferences file in typed getters and setters for user details, city,
 * line-search history, waiting stations, cached base data and screen size. One instance is created
 * lazily and shared, together with a single editor that is made once and reused. Each setter
 * commits at once, so a value is on disk when the setter returns. Getters return fixed defaults
 * when a key was never written.
 */
package com.zendetro.traffic.dt.datas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class DataPreferences {
	private SharedPreferences mPref;
	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static DataPreferences instance;
	private SharedPreferences.Editor mEditor;

	/**
	 * Only the first call's context is used to open the file; contexts passed on later calls are
	 * ignored.
	 */
	public static DataPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new DataPreferences(context);
		}
		return instance;
	}

	/**
	 * The lint warning about an edit without commit is suppressed because the editor is kept and
	 * every setter commits it.
	 */
	@SuppressLint("CommitPrefEdits")
	private DataPreferences(Context context) {
		mPref = context.getSharedPreferences(Constants.SharedPreferences_KEY, Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	public void setUserId(String userId) {
		mEditor.putString("userId", userId);
		mEditor.commit();
	}

	public String getUserId() {
		return mPref.getString("userId", "");
	}

	public void setKeyId(String keyId) {
		mEditor.putString("keyId", keyId);
		mEditor.commit();
	}

	public String getKeyId() {
		return mPref.getString("keyId", "");
	}

	public void setName(String name) {
		mEditor.putString("name", name);
		mEditor.commit();
	}

	public String getName() {
		return mPref.getString("name", "");
	}

	public void setUserSex(String userSex) {
		mEditor.putString("userSex", userSex);
		mEditor.commit();
	}

	public String getUserSex() {
		return mPref.getString("userSex", "");
	}

	public void setUserName(String userName) {
		mEditor.putString("userName", userName);
		mEditor.commit();
	}

	public String getUserName() {
		return mPref.getString("userName", "");
	}

	public void setPassword(String password) {
		mEditor.putString("password", password);
		mEditor.commit();
	}

	public String getPassword() {
		return mPref.getString("password", "");
	}

	public void setCreatetime(String createtime) {
		mEditor.putString("createtime", createtime);
		mEditor.commit();
	}

	public String getCreatetime() {
		// Unlike most strings here, an unset create time returns a fixed fourteen-character
		// default rather than an empty string; getUpdatetime does the same.
		return mPref.getString("createtime", "20000101000000");
	}

	public void setCreateuserid(String createuserid) {
		mEditor.putString("createuserid", createuserid);
		mEditor.commit();
	}

	public String getCreateuserid() {
		return mPref.getString("createuserid", "");
	}

	public void setUpdatetime(String updatetime) {
		mEditor.putString("updatetime", updatetime);
		mEditor.commit();
	}

	public String getUpdatetime() {
		return mPref.getString("updatetime", "20000101000000");
	}

	public void setUpdateuserid(String updateuserid) {
		mEditor.putString("updateuserid", updateuserid);
		mEditor.commit();
	}

	public String getUpdateuserid() {
		return mPref.getString("updateuserid", "");
	}

	public void setDelFlag(int delFlag) {
		mEditor.putInt("delFlag", delFlag);
		mEditor.commit();
	}

	public int getDelFlag() {
		return mPref.getInt("delFlag", 0);
	}

	public void setCityName(String cityName) {
		mEditor.putString("cityName", cityName);
		mEditor.commit();
	}

	public String getCityName() {
		// An unset city name returns 萍乡 rather than an empty string.
		return mPref.getString("cityName", "萍乡");
	}

	public void setLineHis1(String lineHis1) {
		mEditor.putString("lineHis1", lineHis1);
		mEditor.commit();
	}

	public String getLineHis1() {
		return mPref.getString("lineHis1", "");
	}

	public void setLineHis2(String lineHis2) {
		mEditor.putString("lineHis2", lineHis2);
		mEditor.commit();
	}

	public String getLineHis2() {
		return mPref.getString("lineHis2", "");
	}

	public void setLineHis3(String lineHis3) {
		mEditor.putString("lineHis3", lineHis3);
		mEditor.commit();
	}

	public String getLineHis3() {
		return mPref.getString("lineHis3", "");
	}

	public void setLineHis4(String lineHis4) {
		mEditor.putString("lineHis4", lineHis4);
		mEditor.commit();
	}

	public String getLineHis4() {
		return mPref.getString("lineHis4", "");
	}

	public void setLineHis5(String lineHis5) {
		mEditor.putString("lineHis5", lineHis5);
		mEditor.commit();
	}

	public String getLineHis5() {
		return mPref.getString("lineHis5", "");
	}

	public void setWaitStationNo(String lineid, int linedir, int stationNo) {
		// The key joins line id, direction and a suffix; line "12" with direction 1 uses key
		// 12_1_wtstationno.
		mEditor.putInt(lineid + "_" + linedir + "_wtstationno", stationNo);
		mEditor.commit();
	}

	public int getWaitStationNo(String lineid, int linedir) {
		// Returns -1 when no station was saved for that line and direction.
		return mPref.getInt(lineid + "_" + linedir + "_wtstationno", -1);
	}

	public void setCityCode(int cityCode) {
		mEditor.putInt("cityCode", cityCode);
		mEditor.commit();
	}

	public int getCityCode() {
		// An unset city code returns 2.
		return mPref.getInt("cityCode", 2);
	}

	/**
	 * Reverses setSharedPreference: the stored text "a#b#" splits into {"a","b"} because split
	 * drops trailing empty parts, and an unset key gives a one-element array.
	 */
	public String[] getSharedPreference(String key) {
		String regularEx = "#";
		String str = mPref.getString(key, "");
		return str.split(regularEx);
	}

	public void setSharedPreference(String key, String[] keyValue) {
		String regularEx = "#";
		String str = "";
		if (keyValue != null && keyValue.length > 0) {
			// Every value, including the last, is followed by "#"; a value that itself contains
			// "#" comes back as several entries.
			for (String value : keyValue) {
				str += value;
				str += regularEx;
			}
			// A null or empty array writes nothing, so the previously stored list stays rather
			// than being cleared.
			mEditor.putString(key, str);
			mEditor.commit();
		}
	}

	public void setLastBaseData(String key, String data) {
		// The key gets a _lastBaseData suffix so that cached data cannot collide with the fixed
		// keys above.
		mEditor.putString(key + "_lastBaseData", data);
		mEditor.commit();
	}

	public String getLastBaseData(String key) {
		return mPref.getString(key + "_lastBaseData", "");
	}
	
	public void setScreenWidth(int width) {
		mEditor.putInt("screenWidth", width);
		mEditor.commit();
	}

	public int getScreenWidth() {
		// Screen defaults are 720 wide and 1280 high, with high density when nothing was saved.
		return mPref.getInt("screenWidth", 720);
	}
	
	public void setScreenHeight(int height) {
		mEditor.putInt("screenHeight", height);
		mEditor.commit();
	}

	public int getScreenHeight() {
		return mPref.getInt("screenHeight", 1280);
	}
	
	public void setScreenDensityDpi(int densityDpi) {
		mEditor.putInt("screenDensityDpi", densityDpi);
		mEditor.commit();
	}

	public int getScreenDensityDpi() {
		return mPref.getInt("screenDensityDpi", DisplayMetrics.DENSITY_HIGH);
	}
}
