/*
 * Shows a map around a stored centre point, searches places by typed keyword near that centre, and
 * marks the matching results with red markers. The centre (lat, lng) and zoom are shared state.
 * They start at fixed values, are updated whenever the user finishes moving the map or a location
 * fix arrives, and are read by every search. Place results and successful reverse-geocode results
 * go through the same steps: the old markers are cleared, poiInfos is replaced, and a marker is
 * drawn for each result whose name plus address contains the keyword. Tapping a marker shows its
 * title in an info window, and the right header button hands poiInfos to the application before it
 * opens the list screen. The location listener is registered in initEvents, dropped in onStop and
 * registered again in onRestart.
 */
package com.zendetro.traffic.dt;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.view.MyIcon;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchMapActivity extends BaseActivity {
	private ImageView imgLeft, imgRight;
	private LinearLayout layoutRoot;
	private MapView mapView;
	boolean isRequest = false;
	public static LocationClient mLocationClient = null;
	boolean isFirstLoc = true;
	/**
	 * Starting map centre. Both values are overwritten by map moves and location fixes, and each
	 * search is centred on whatever they hold at the time.
	 */
	Double lng = 120.472443, lat = 32.551424;
	private Marker marker1;
	private ImageView nowPlace;
	ImageView searchPoi;
	private BaiduMap mBaiduMap;
	private LocationSer locationService;
	/**
	 * Markers drawn for the latest result set, kept so they can be removed from the map before the
	 * next set is drawn.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	private EditText fromedit;
	private EditText toedit;
	// 返回结果
	List<PoiInfo> poiInfos;
	PoiSearch poiSearch;
	private String poinm;
	EditText poinametext;
	LocationManager locationManager;
	/**
	 * Updated after every map move, so a location fix re-centres the map without changing the zoom
	 * level the user chose.
	 */
	float zoom = 16.0f;
	boolean flag = true;// 循环控制
	private Thread thread;
	/**
	 * Message codes: -1 shows the loading dialog, 1 dismisses it and reports no results, and 3, 4
	 * and 5 dismiss it and report a server error.
	 */
	private Handler stationhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				getLoadingProgressDialog().show();
				break;
			case 1:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
				break;

			case 3: {
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
			}
				break;
			case 4: {
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
			}
				break;
			case 5: {
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
			}
				break;
			}
		}
	};
	MyIcon mi;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initViews();
		initEvents();
	}

	private void initViews() {
		layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.VISIBLE);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		poinametext = (EditText) findViewById(R.id.poiname);
		poinametext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				poinm = poinametext.getText().toString();
				// Searches for the typed keyword around the current centre, radius 10000, first page,
				// up to 100 results.
				poiSearch
						.searchNearby(new PoiNearbySearchOption()
								.keyword(poinm)
								.location(
										new LatLng(lat, lng)).pageCapacity(100)
								.pageNum(0).radius(10000));
				// Returning false leaves the editor action to its default handling once the search
				// has been sent.
				return false;
			}
		});
		searchPoi = (ImageView) findViewById(R.id.aax);
		searchPoi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs the same nearby search as the keyboard action, so both entry points store
				// the keyword in poinm before results arrive.
				poinm = poinametext.getText().toString();
				poiSearch
						.searchNearby(new PoiNearbySearchOption()
								.keyword(poinm)
								.location(
										new LatLng(lat, lng)).pageCapacity(100)
								.pageNum(0).radius(10000));
			}
		});

		fromedit = (EditText) findViewById(R.id.item_popupwindows_fromaddress);
		toedit = (EditText) findViewById(R.id.item_popupwindows_toaddress);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false); // 隐藏放大缩小按钮
		mapView.showScaleControl(false); // 隐藏旧的比例尺
		mBaiduMap = mapView.getMap();
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("附近");
		// Places the map on the starting centre at the stored zoom before any fix or search.
		LatLng latLng = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
				.zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 点击事件

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				try {
					// Closes any open info window first, so only one is shown at a time.
					mBaiduMap.hideInfoWindow();
					showMarker(marker);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			/**
			 * 覆盖物点击显示信息
			 * 
			 * @param marker
			 */
			private void showMarker(Marker marker) {
				// The view is inflated without a parent because the InfoWindow owns it. The offset
				// 0 places it at the marker's own position.
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.markershow, null);
				TextView textView = (TextView) view
						.findViewById(R.id.markercontent);
				textView.setText(marker.getTitle());
				InfoWindow infoWindow = new InfoWindow(view,
						marker.getPosition(), 0);

				mBaiduMap.showInfoWindow(infoWindow);
			}

		});
		// Assigned before any user action can reach the search listeners that call searchNearby on
		// it.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				if (poiResult != null) {
					poiInfos = poiResult.getAllPoi();

					if (poiInfos != null) {
						int n = markerList.size();
						// Removes markers from the end so the remaining indexes stay valid. With 3
						// markers it removes index 2, then 1, then 0, taking each off the map and
						// out of the list.
						for (int i = n - 1; i >= 0; i--) {
							markerList.get(i).remove();
							markerList.remove(i);
						}
						for (PoiInfo poiInfo : poiInfos) {

							String poiname = poiInfo.name + poiInfo.address;
							// The keyword is matched against name and address joined together. For
							// example, keyword "Park" with name "City Park" and address "Main St"
							// gives "City ParkMain St", which contains it, so a marker is drawn.
							// An empty keyword matches every result because indexOf("") is 0.
							if (poiname.indexOf(poinm) != -1) {
								LatLng lt = new LatLng(poiInfo.location.latitude,
										poiInfo.location.longitude);
								BitmapDescriptor bit = BitmapDescriptorFactory
										.fromResource(R.drawable.da_marker_red);
								OverlayOptions ol = new MarkerOptions()
										.position(lt).icon(bit);
								Marker marker = (Marker) mBaiduMap
										.addOverlay(ol);
								// The title is what the marker-click info window shows.
								marker.setTitle(poiInfo.name);
								markerList.add(marker);
							}
						}
					}

				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

			}
		});
		// 反向地理编码结果处理
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {

					// Results with any error code leave the current markers and poiInfos
					// untouched. Exceptions are printed and swallowed.
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						poiInfos = result.getPoiList();

						if (poiInfos != null) {
							int n = markerList.size();
							for (int i = n - 1; i >= 0; i--) {
								markerList.get(i).remove();
								markerList.remove(i);
							}
							for (PoiInfo poiInfo : poiInfos) {

								String poiname = poiInfo.name + poiInfo.address;
								if (poiname.indexOf(poinm) != -1) {

									LatLng lt = new LatLng(
											poiInfo.location.latitude,
											poiInfo.location.longitude);
									BitmapDescriptor bit = BitmapDescriptorFactory
											.fromResource(R.drawable.da_marker_red);
									OverlayOptions ol = new MarkerOptions()
											.position(lt).icon(bit);
									Marker m = (Marker) mBaiduMap
											.addOverlay(ol);
									m.setTitle(poiInfo.name);

									markerList.add(m);
								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}

		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			@Override
			public void onMapDoubleClick(LatLng arg0) {

			}
		});
		// 地图状态改变监听

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Stores the centre and zoom the user ends on, so the next search covers the area
				// now on screen.
				zoom = mapStatus.zoom;
				lat = mapStatus.target.latitude;
				lng = mapStatus.target.longitude;
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
		// 获取定位服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	}

	public PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		public void onDismiss() {
		}
	};

	/**
	 * 初始化各个控件的事件响应
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		// 定位开始
		// 获取定位服务
		locationService = ((CrashApplication) getApplication()).locationService;
		// The listener is registered and the options set here, but locating only begins when
		// nowPlace is tapped.
		locationService.registerListener(mListener);
		// 注册监听
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		//百度地图定位start
		mi = new MyIcon(PoiSearchMapActivity.this);
		// Adds MyIcon as an extra content view the size of the whole window, above the inflated
		// layout.
		getWindow().addContentView(mi, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
		WindowManager.LayoutParams.MATCH_PARENT));
		
		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Each tap starts the service, and the listener stops it after the first callback,
				// giving one fix per tap.
				isRequest = true;
				locationService.start();
				Toast.makeText(PoiSearchMapActivity.this,
						"正在定位...", Toast.LENGTH_SHORT).show();
			}
		});
		//百度地图定位end
	}

	public void requestLocClick() {
		isRequest = true;
		mLocationClient.start();
		mLocationClient.requestLocation();
		Toast.makeText(PoiSearchMapActivity.this, "正在定位...", Toast.LENGTH_SHORT)
				.show();
	}

	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Null and failed fixes (any type but a GPS or network fix) leave the map unchanged.
			// The service is stopped after every callback, so each tap gives a single fix.
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {

				// The new fix becomes the centre used by later searches. The map moves there at
				// the current zoom.
				lat = location.getLatitude();
				lng = location.getLongitude();
				LatLng latLng = new LatLng(lat, lng);
				MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
						.zoom(zoom).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);

			}
			// 停止定位
			locationService.stop();
		}
	};

	private View.OnClickListener headLayoutOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};
	GeoCoder coder;
	/**
	 * Message codes: 1 shows the loading dialog, 9 reports that address lookup failed, and 3
	 * dismisses the dialog and reports a server error.
	 */
	private Handler callTaxiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().show();
				break;

			case 9:
				Toast.makeText(mContext, "获取地址信息失败", Toast.LENGTH_LONG).show();
				break;
			case 3: {
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
			}
				break;
			}
		}
	};

	View.OnClickListener phonecall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String pn = (String) ((TextView) v).getText();
			// Empty text does nothing. Otherwise the text is dialled directly through a tel: URI
			// with ACTION_CALL, which needs the call-phone permission.
			if (pn != null && !pn.equalsIgnoreCase("")) {
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ pn));
				// 通过Intent传递电话号码
				startActivity(it);// 启动
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(mContext, PoiListActivity.class);
			((CrashApplication) getApplication()).setPoiinfos(poiInfos);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 定位开始
		// 获取定位服务
		locationService = ((CrashApplication) getApplication()).locationService;
		// onStop unregisters the listener; it is registered again here and in onRestart when
		// returning from another activity.
		locationService.registerListener(mListener);
		// 注册监听
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {

		// Clears the loop flag and interrupts any worker thread before the map and searches are
		// released.
		flag = false;
		if (thread != null) {
			thread.interrupt();
		}
		// The map and the searches are released with the screen.
		mapView.onDestroy();
		poiSearch.destroy();
		coder.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop unregistered the listener: the screen takes fixes again when it comes back.
		locationService.registerListener(mListener);
	}

	@Override
	protected void onStop() {

		// 定位结束
		locationService.unregisterListener(mListener);
		// Unregistering before stopping means no fix reaches this screen while it is hidden.
		locationService.stop();
		super.onStop();
	}
}
