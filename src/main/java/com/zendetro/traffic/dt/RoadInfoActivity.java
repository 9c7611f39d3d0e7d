/*
 * Shows a map with the live traffic layer, centred at first on a default coordinate and zoom, with
 * keyword search and a locate button. Whenever the user finishes moving the map, the centre and
 * zoom are stored in lat, lng and zoom, and a reverse geocode of the new centre is requested. A
 * typed keyword is searched in a fixed city. The previous results are removed first, and each new
 * hit is placed as a red marker tracked in markerList. The locate button starts the location
 * service from the application object, and mListener re-centres the map on a GPS or network fix.
 * The listener is detached and the service stopped in onStop, the listener is attached again in
 * onRestart, and the map and search objects are released in onDestroy.
 */
package com.zendetro.traffic.dt;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class RoadInfoActivity extends BaseActivity
{

	private LinearLayout layoutRoot;

	private ImageView imgLeft, imgRight;

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LocationSer locationService;
	/**
	 * Static client used only by requestLocClick; the locate button uses locationService instead.
	 */
	public static LocationClient mLocationClient = null; // 定位SDK的核心类
	GeoCoder coder;
	LocationManager locationManager;
	PoiSearch poiSearch;
	/**
	 * Set to true by the locate button and by requestLocClick.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Every marker added by the search listener, kept so the next search can remove them from the
	 * map.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	EditText poinametext;
	ImageView searchPoi;
	List<PoiInfo> poiInfos;
	/**
	 * Starting map centre. The map status listener and location fixes overwrite lat, lng and zoom,
	 * so they always hold the last centre and zoom the map reported.
	 */
	Double lng = 120.281044;
	Double lat = 32.02085;
	float zoom = 10;
	boolean flag = true;
	private ImageView nowPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadinfox);
		// Installs the crash handler as the default for every thread in the process that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		// The two steps are wrapped separately so a failure in initViews is logged and initEvents
		// is still attempted.
		try
		{
			initViews();
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("initview error");
		}
		try
		{
			initEvents();
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("initEvents error");
		}

	}

	private void initViews()
	{

		layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);

		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		// Made invisible, so although initEvents gives it a click listener, its trade-list action
		// in onClick cannot be reached by touch while it stays hidden.
		imgRight.setVisibility(View.INVISIBLE);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		mapView = (MapView) findViewById(R.id.bmapView);

		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setTrafficEnabled(true);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_map));

		// Moves the camera to the default centre at zoom 10 before any location fix arrives.
		LatLng latLng = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		coder = GeoCoder.newInstance();

		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}
		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			@Override
			public void onMapDoubleClick(LatLng point) {
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Saving zoom here lets a later location fix re-centre the map without resetting
				// the zoom the user chose.
				zoom = mapStatus.zoom;
				lat = mapStatus.target.latitude;
				lng = mapStatus.target.longitude;

				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				option.location(new LatLng(lat, lng));

				// Runs after every completed pan or zoom; the answer arrives in
				// onGetReverseGeoCodeResult on the coder listener above.
				coder.reverseGeoCode(option);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}
		});
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// New markers are only added here; clearing the old ones happens in the search
				// triggers before each query, so results from two searches can pile up only if a
				// second result arrives without a new search.
				if (poiResult != null) {
					poiInfos = poiResult.getAllPoi();
					if (poiInfos != null) {
						for (PoiInfo poiInfo : poiInfos) {
							String name = poiInfo.name;
							String address = poiInfo.address;
							String info = name + address;
							// 定义Maker坐标点

							LatLng point = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
							// Each hit gets the same red icon at its reported coordinates.
							BitmapDescriptor markerIcon = BitmapDescriptorFactory
									.fromResource(R.drawable.da_marker_red);
							OverlayOptions option = new MarkerOptions().position(point).icon(markerIcon);
							// 在地图上添加Marker，并显示
							Marker marker = (Marker) mBaiduMap.addOverlay(option);
							// The title is the place name, and the marker is recorded so the next
							// search can remove it.
							marker.setTitle(poiInfo.name);
							markerList.add(marker);
						}
					}
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

			}
		});

		poinametext = (EditText) findViewById(R.id.poiname);
		poinametext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any open info window is hidden and all old markers are removed before the new
				// query is sent.
				mBaiduMap.hideInfoWindow();
				int n = markerList.size();

				// Walking from the end keeps the indexes valid while removing; with 3 markers it
				// removes index 2, then 1, then 0, leaving the list empty.
				for (int i = n - 1; i >= 0; i--) {
					markerList.get(i).remove();
					markerList.remove(i);
				}

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard so the map is visible when the results arrive.
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);

				// Searches only within the fixed city, asking for the first page (pageNum 0) with
				// at most 50 results.
				poiSearch.searchInCity(new PoiCitySearchOption().city("靖江").pageCapacity(50).keyword(
				poinametext.getText().toString()).pageNum(0));

				// Returning false leaves the editor action unconsumed, so the framework still
				// applies its default handling.
				return false;
			}

		});
		searchPoi = (ImageView) findViewById(R.id.aax);
		// The search icon repeats the same clear, hide-keyboard and search steps as the keyboard
		// action.
		searchPoi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int n = markerList.size();

				for (int i = n - 1; i >= 0; i--) {
					markerList.get(i).remove();
					markerList.remove(i);
				}

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poiSearch.searchInCity(new PoiCitySearchOption().city("靖江").pageCapacity(50).keyword(
						poinametext.getText().toString()).pageNum(0));

			}
		});

	}

	/**
	 * Code -1 shows the loading dialog; code 1 dismisses it and shows a no-results toast.
	 */
	private Handler stationhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case -1:
				getLoadingProgressDialog().show();
				break;
			case 1:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
				break;

			}
		}
	};

	private TextWatcher textWatcheraddto = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};
	private TextWatcher textWatcherphoneno = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	private void initEvents()
	{

		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		// The location service belongs to the application object, so it outlives this screen; that
		// is why the listener must be detached in onStop.
		locationService = ((CrashApplication) getApplication()).locationService;

		// 注册监听
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());

		nowPlace=(ImageView)findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Each tap starts the service again, because mListener stops it after a callback.
                isRequest = true;
				try {
					locationService.start();
					Toast.makeText(RoadInfoActivity.this, "正在定位...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private BDLocationListener mListener = new BDLocationListener()
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Receive Location
			try {
			// 只用 GPS 和网络定位结果，其余返回码为定位失败
			if (location != null&&(location.getLocType()==BDLocation.TypeGpsLocation
					||location.getLocType()==BDLocation.TypeNetWorkLocation)) {
				// A fix is used only when it came from GPS or the network; any other type skips
				// straight to stopping the service.
				lat = location.getLatitude();
				lng = location.getLongitude();
				LatLng latLng = new LatLng(lat, lng);
				// Re-centres on the fix but keeps the current zoom rather than a fixed one.
				MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(zoom).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				Message msg = new Message();
				msg.what = 8;
			}
				// The service is stopped after every callback, even a failed one, so each tap
				// yields at most one re-centre and a failed attempt needs another tap.
				locationService.stop();
			
			}catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Uses the static mLocationClient. It starts the client and then asks it for a fix right away.
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocationClient.start();
		mLocationClient.requestLocation();
		Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Dials the number shown on the tapped text view. An empty label is ignored, and ACTION_CALL
	 * places the call directly rather than opening the dialer.
	 */
	View.OnClickListener phonecall = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String pn = (String) ((TextView) v).getText();
			if (pn != null && !pn.equalsIgnoreCase(""))
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pn));
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// imgLeft closes this screen; imgRight opens the taxi trade list.
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(mContext, MyTaxiTradeListActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onDestroy()
	{
		// The map and the searches are released with the screen.
		mapView.onDestroy();
		// The POI search and the geocoder are destroyed after the map view and before the activity
		// finishes its own teardown.
		poiSearch.destroy();
		coder.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// onStop unregistered the listener: the screen takes fixes again when it comes back.
		locationService.registerListener(mListener);
	}

	@Override
	protected void onStop() {
		// 取消注册监听
		locationService.unregisterListener(mListener);
		// 停止服务
		locationService.stop();
		// Detaching the listener and stopping the service first means no fix reaches this screen
		// while it is not visible.
		super.onStop();
	}
}
