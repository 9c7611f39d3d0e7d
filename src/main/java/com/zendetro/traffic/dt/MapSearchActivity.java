/*
 * Shows a Baidu map where a typed keyword runs a POI search in one fixed city, and each hit
 * becomes a red marker. Each POI result also triggers a POST to the app's server, whose places are
 * converted and appended as further markers. markerList and poiInfos are filled side by side, so a
 * tapped marker finds its address by its index. A location button starts the application's shared
 * location service, and its listener recenters the map once for each start. Finished map moves
 * record the new center and zoom, and each starts a reverse geocode.
 */
package com.zendetro.traffic.dt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonSyntaxException;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.domain.PoiDetailDomain;
import com.zendetro.traffic.dt.domain.PoiListDomain;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity {
	boolean isRequest = false; // 是否手动触发请求定位
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * MapView 是地图主控件
	 */
	private MapView mapView;
	private BaiduMap mBaiduMap;
	public static LocationClient mLocationClient = null;

	/**
	 * 界面控件
	 */
	private LinearLayout layoutRoot;
	private ImageView imgLeft, imgRight;
	private ImageView nowPlace;

	GeoCoder coder;
	LocationManager locationManager;
	PoiSearch poiSearch;
	/**
	 * Markers now on the map. Every search entry point and onGetPoiResult empties this list from
	 * its end before new markers are added.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * Replaced by each SDK search result. Each server place is then appended to it, together with
	 * a marker in markerList, so index i in both lists refers to the same place.
	 */
	List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	EditText poinametext;
	ImageView searchPoi;

	/**
	 * Starting center and zoom of the map. Each location fix overwrites lat and lng, and each
	 * finished map move overwrites all three. A later fix therefore keeps the zoom the user chose:
	 * after zooming to 15, the next fix recenters at 15.
	 */
	Double lng = 120.281044;
	Double lat = 32.02085;
	float zoom = 10;
	boolean flag = true;
	private LocationSer locationService;

	/**
	 * A message with what -1 shows the shared loading dialog, and 1 hides it and shows a
	 * no-results toast. Any other what value falls through and does nothing.
	 */
	private Handler stationhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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

	private TextWatcher textWatcheraddto = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher textWatcherphoneno = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 定位结果回调：移动地图到当前位置后停止定位
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Only GPS and network fixes move the map. Any other location type, or a null
				// location, skips straight to the stop below.
				if (null != location
						&& (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					lat = location.getLatitude();
					lng = location.getLongitude();
					LatLng ll = new LatLng(lat, lng);
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.zoom(zoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					// Recenters at the current zoom field, not a fixed level, so the scale the
					// user last set is kept.
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					Message msg = new Message();
					msg.what = 8;
				}
				// Stops after every callback, even a null or failed one. Each start
				// therefore gets a single fix, and a failed fix leaves the map where it was.
				locationService.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 点击号码拨打电话
	 */
	View.OnClickListener phonecall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String pn = (String) ((TextView) v).getText();
			// A null or empty number does nothing. ACTION_CALL places the call directly, without
			// opening the dialer first.
			if (pn != null && !pn.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + pn));
				startActivity(intent);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsearch);

		// Replaces the default uncaught-exception handler for every thread in the process, not
		// only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

		// Each init step has its own try, so an exception in initViews still lets initEvents run.
		// initEvents uses imgLeft and imgRight, which initViews looks up.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("initview error");
		}

		try {
			initEvents();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("initEvents error");
		}

	}

	@SuppressLint("UseValueOf")
	private void initViews() {
		layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		// The right icon starts out invisible, so it shows no button until something makes it
		// visible again.
		imgRight.setVisibility(View.INVISIBLE);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		/**
		 * 获取地图控件引用
		 */
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();// 地图

		mBaiduMap.setTrafficEnabled(false);
		// 地图栏显示文字
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_map));

		// Puts the camera on the field defaults before any location fix arrives.
		LatLng ll = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					SearchResult.ERRORNO error = result.error;
					if (error == SearchResult.ERRORNO.NO_ERROR) {
					} else {
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			@Override
			public void onMapDoubleClick(LatLng point) {
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			/**
			 * 单击地图
			 */
			public void onMapClick(LatLng point) {
				// A tap on empty map closes any marker window that is open.
				mBaiduMap.hideInfoWindow();
			}
		});

		// 设置地图缩放事件监听，停止时，说明地图移动该执行查询了。
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 * 
			 * @param status
			 *            地图状态改变开始时的地图状态
			 */
			public void onMapStatusChangeStart(MapStatus status) {

			}

			/**
			 * 地图状态变化结束
			 * 
			 * @param status
			 *            当前地图状态
			 */
			public void onMapStatusChangeFinish(MapStatus status) {
				// Saves the settled camera so later fixes and geocodes use it. The reverse geocode
				// below runs on every finished move, and its result comes back through the coder
				// listener set above.
				zoom = status.zoom;
				lat = status.target.latitude;
				lng = status.target.longitude;

				// 调用地址解析类，这样就可以运行该方法，回复地址解析结果
				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				option.location(new LatLng(lat, lng));
				coder.reverseGeoCode(option);

			}

			/**
			 * 地图状态变化中
			 * 
			 * @param status
			 *            当前地图状态
			 */
			public void onMapStatusChange(MapStatus status) {
			}
		});

		// 设置marker 的点击事件获取内容
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				try {
					// Closes any window already open, so only one marker window shows at a time.
					mBaiduMap.hideInfoWindow();
					View view = LayoutInflater.from(mContext)
							.inflate(R.layout.markershowchose,
									null);
					TextView textView = (TextView) view
							.findViewById(R.id.markercontent);
					// The title is the place name set when the marker was created, either from the
					// SDK POI or from the server's plant name.
					textView.setText(marker.getTitle());
					final TextView address = (TextView) view
							.findViewById(R.id.address);
					final TextView fromtobt = (TextView) view
							.findViewById(R.id.frombt);
					final TextView tobt = (TextView) view
							.findViewById(R.id.tobt);

					// markerList and poiInfos are filled in the same order, so a marker's index
					// picks its PoiInfo. A marker not in the list gives -1, get throws, the catch
					// below takes it, and no info window is shown.
					int index = markerList.indexOf(marker);

					address.setText(poiInfos.get(index).address);
					fromtobt
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}

							});
					tobt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					// A y offset of 0 anchors the window at the marker's own position.
					InfoWindow infoWindow = new InfoWindow(view, marker
							.getPosition(), 0);
					mBaiduMap.showInfoWindow(infoWindow);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns false for every tap, whether or not the window was shown.
				return false;
			}
		});

		/**
		 * 定位管理器相关
		 */
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		/*
		 * 进行poi检索操作。
		 */
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// Removes from the end so that removing by index never shifts the items still to
				// be visited. Each marker is removed from the map before it leaves the list.
				if (markerList != null && markerList.size() > 0) {
					for (int ii = markerList.size() - 1; ii >= 0; ii--) {
						markerList.get(ii).remove();
						markerList.remove(ii);
					}
				}
				if (result != null) {
					// Drops the previous search's places. getAllPoi may give null when there are
					// no hits, and the server callback below then creates a fresh list.
					poiInfos = result.getAllPoi();
					if (poiInfos != null) {
						for (PoiInfo poiInfo : poiInfos) {
							LatLng point = new LatLng(poiInfo.location.latitude,
									poiInfo.location.longitude);
							BitmapDescriptor bitmap = BitmapDescriptorFactory
									.fromResource(R.drawable.da_marker_red);
							OverlayOptions option = new MarkerOptions().position(
									point).icon(bitmap);
							// addOverlay returns the general overlay type. Options built as
							// MarkerOptions give a Marker, hence the cast.
							Marker marker = (Marker) mBaiduMap.addOverlay(option);
							marker.setTitle(poiInfo.name);
							markerList.add(marker);
						}
					}
				}
				// 请求
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						Constants.SERVER_URL + "/DTService/FindData/getPublicPlant.action",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Volley delivers this callback on the main thread, so overlays
								// can be added here directly.
								Log.i(getClass().getName(), "response="
										+ response);
								// An empty body gives null and an error page a parse
								// exception: both are logged as "fail" below.
								PoiListDomain poiListDomain = null;
								try {
									poiListDomain = ((CrashApplication) getApplication())
											.getGson().fromJson(response,
													PoiListDomain.class);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								// The result code is compared ignoring case. A null domain, a
								// missing code or any other value only logs "fail" and adds
								// nothing.
								if (poiListDomain != null && "success"
										.equalsIgnoreCase(poiListDomain
												.getResultCode())) {
									List<PoiDetailDomain> infoList = poiListDomain
											.getResultList();
									// A null or empty list logs "empty". The markers from the SDK
									// search stay on the map.
									if (infoList != null && !infoList.isEmpty()) {
										// poiInfos is null here when the SDK search found nothing.
										// Without a new list, the add below would throw.
										if (poiInfos == null) {
											poiInfos = new ArrayList<PoiInfo>();
										}
										for (PoiDetailDomain poiDetailDomain : infoList) {
											Log
													.i(
															getClass()
																	.getName(),
															"poiDetailDomain="
																	+ poiDetailDomain
																			.getPLANTNAME()
																	+ "  "
																	+ poiDetailDomain
																			.getLATITUDE()
																	+ "    "
																	+ poiDetailDomain
																			.getLONGITUDE());
											PoiInfo p = new PoiInfo();
											
											p.name = poiDetailDomain
													.getPLANTNAME();
											LatLng latLng = new LatLng(
													new Double(poiDetailDomain
															.getLATITUDE()),
													new Double(poiDetailDomain
															.getLONGITUDE()));
											// Both the stored location and the marker use the
											// converted point, so the info window and the map
											// agree on position.
											CoordinateConverter converter = new CoordinateConverter()
													.coord(latLng);
											// 转换坐标
											latLng = converter.convert();
											p.location = latLng;
											poiInfos.add(p);
											LatLng point = new LatLng(
													latLng.latitude,
													latLng.longitude);
											BitmapDescriptor bitmap = BitmapDescriptorFactory
													.fromResource(R.drawable.da_marker_red);
											OverlayOptions option = new MarkerOptions()
													.position(point)
													.icon(bitmap);
											Marker marker = (Marker) mBaiduMap
													.addOverlay(option);
											marker.setTitle(p.name);
											markerList.add(marker);
										}
									} else {
										Log.i(getClass().getName(), "empty");
									}
								} else {
									Log.i(getClass().getName(), "fail");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A network failure or timeout is only logged. The SDK markers
								// already placed stay on the map.
								error.printStackTrace();
								Log.i(getClass().getName(), "error="
										+ error.getMessage());
							}
						});
				// 解决超时问题，若请求不到也只花费指定时间
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
						1.0f));// 1 是retrynum，1次重复
				// With the retry policy just set, the first try waits 5000 ms and the one retry
				// waits 5000 + 5000 × 1.0 = 10000 ms, so a dead server gives up after about 15 s.
				// The tag labels the request in the shared queue.
				stringRequest.setTag("AffairsManage3Activity");
				// With caching off, every search goes to the server instead of reusing an earlier
				// reply.
				stringRequest.setShouldCache(false);
				((CrashApplication) getApplication()).getQueue().add(
						stringRequest);

			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {

			}
		});

		poinametext = (EditText) findViewById(R.id.poiname);
		// Fires for any editor action or key event, so a single keypress can start more than one
		// search.
		poinametext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				mBaiduMap.hideInfoWindow();
				// Clears old markers before searching, and onGetPoiResult clears them again when
				// the result arrives.
				int n = markerList.size();
				for (int i = n - 1; i >= 0; i--) {
					markerList.get(i).remove();
					markerList.remove(i);
				}
				// Hides the soft keyboard so the results can be seen on the map.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						poinametext.getWindowToken(), 0);
				// Searches one fixed city, up to 50 hits, first page only. Results arrive
				// asynchronously in onGetPoiResult.
				poiSearch
						.searchInCity(new PoiCitySearchOption().city("靖江")
								.pageCapacity(50).keyword(
										poinametext.getText()
												.toString()).pageNum(0));
				// Returning false lets the editor also run its default handling of the action.
				return false;
			}
		});
		searchPoi = (ImageView) findViewById(R.id.aax);
		// The search icon does the same steps as the editor action: close the window, clear
		// markers, hide the keyboard and search.
		searchPoi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int n = markerList.size();
				for (int i = n - 1; i >= 0; i--) {
					markerList.get(i).remove();
					markerList.remove(i);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						poinametext.getWindowToken(), 0);
				poiSearch
						.searchInCity(new PoiCitySearchOption().city("靖江")
								.pageCapacity(50).keyword(
										poinametext.getText()
												.toString()).pageNum(0));
			}
		});

	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		// The listener is registered here and again in onRestart, and onStop unregisters it.
		locationService = ((CrashApplication) getApplication()).locationService;
		// The service object belongs to the application and is shared, so this screen only adds
		// and removes its own listener.
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());

		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRequest = true;
				try {
					// Because the listener stops the service after its first callback, each tap
					// produces a single fix.
					locationService.start();
					Toast.makeText(MapSearchActivity.this, "正在定位...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 定位请求
	public void requestLocClick() {
		isRequest = true;
		mLocationClient.start();
		mLocationClient.requestLocation();
		Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Left icon closes the screen. Right icon opens MyTaxiTradeListActivity. Other ids do
		// nothing.
		switch (v.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(mContext, MyTaxiTradeListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onDestroy() {
		// The map and the searches are released with the screen.
		mapView.onDestroy();
		poiSearch.destroy();
		coder.destroy();
		super.onDestroy();
	};

	@Override
	protected void onRestart() {
		// The service itself is not restarted here, so a new fix needs another tap on the location
		// button.
		super.onRestart();
		// onStop unregistered the listener: the screen takes fixes again when it comes back.
		locationService.registerListener(mListener);
	}
	
	@Override
	protected void onStop() {
		// Pairs with the registerListener calls in initEvents and onRestart. The service is
		// stopped before super.onStop.
		locationService.unregisterListener(mListener); // 注销掉监听
	    // A fix started by the location button that has not yet arrived is dropped when the screen
	    // leaves.
	    locationService.stop(); // 停止定位服务
	    
		super.onStop();
	}

}
