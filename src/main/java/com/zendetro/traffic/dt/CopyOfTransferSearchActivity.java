/*
 * Collects a start and an end place for a bus transfer search and passes them to
 * BusChangePlanList, adding coordinates when they are known. A place can come from a typed name
 * with autocomplete drawn from Network's station list, from a POI search marker on the map, or
 * from a result delivered for request code 1000 or 2000. fromlat/fromlng and tolat/tolng hold -1
 * when no coordinates go with the text, and the stationfrom/stationto flags let one programmatic
 * setText keep them. onCreate starts a worker thread that downloads every line and station name
 * into Network and reports through handler, which saves them. loadStation and loadLines run their
 * own worker threads that query lines by station or by line name; they post to stationhandler or
 * lineHandler, which open BusLineListActivity on the main thread.
 */
package com.zendetro.traffic.dt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.dt.adapter.LineAdapter;
import com.zendetro.traffic.dt.adapter.StationAdapter;
import com.zendetro.traffic.dt.datas.CollectLineDomain;
import com.zendetro.traffic.dt.datas.CollectStationDomain;
import com.zendetro.traffic.dt.datas.DatabaseHelper;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.ArrayAdapter;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.traffic.dt.util.TimeUtil;
import com.zendetro.traffic.dt.view.MyIcon;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.LineInfo;
import com.zendetro.xnyl.hessian.domain.LineInfoList;
import com.zendetro.xnyl.hessian.domain.VStationnameDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineDomain;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询换乘
 * 
 */
public class CopyOfTransferSearchActivity extends BaseActivity {

	private LinearLayout layoutRoot;

	private LineAdapter lineAdapter;

	private StationAdapter stationAdapter;

	/**
	 * These six lists run in parallel: loadStation and loadLines add exactly one entry to each
	 * list per LineInfo, so index i in every list describes the same line.
	 */
	private ArrayList<String> lineNumList;
	private ArrayList<String> lineNameList;
	private ArrayList<String> lineIdList;
	private ArrayList<String> startAndEndTimeList;
	private ArrayList<String> interalList;
	private ArrayList<String> dirList;

	// UI
	private ImageView imgLeft, imgRight;
	private Drawable drawable;

	// 按站点查
	private AutoCompleteTextView editStation, editLine;
	private ImageView imgClearStation, imgClearLine;

	private MapView mapView;
	private Thread thread;

	/**
	 * Default map centre, used in initSearchAndMap. onReceiveLocation overwrites it with each
	 * usable location fix.
	 */
	Double lng = 120.474034;
	Double lat = 32.539365;
	public static LocationClient mLocationClient = null;
	private LocationSer locationService;
	private BaiduMap mBaiduMap;
	MyIcon mi;
	// 定位相关
	LocationManager locationManager;
	private Marker marker1;
	private List<Marker> markerList = new ArrayList<Marker>();
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Position of the latest usable location fix, and the place where marker1 is drawn.
	 */
	LatLng nowtg;
	private ImageView nowPlace;
	private EditText fromedit;
	private EditText toedit;
	GeoCoder coder;
	private AutoCompleteTextView _editSta;// 起点站 自动填充输入框
	private AutoCompleteTextView _editEnd;// 终点站 自动填充输入框
	/**
	 * When a flag is false, the next onTextChanged of its field keeps the coordinates that were
	 * just stored and sets the flag back to true. When it is true, any text change resets that
	 * side's coordinates to -1.
	 */
	boolean stationfrom = true;
	boolean stationto = true;
	private String poinm;
	/**
	 * The start coordinates equal the default centre, and they go with the default start text set
	 * in initSearchAndMap. The end coordinates begin at -1, meaning unknown.
	 */
	private double fromlat = 32.539365;
	private double fromlng = 120.474034;
	private double tolat = -1;
	private double tolng = -1;
	EditText poinametext;
	ImageView searchPoi;
	PoiSearch poiSearch;
	/**
	 * The full POI list from the latest search result. Only the POIs that pass the keyword filter
	 * are copied into infos.
	 */
	List<PoiInfo> poiInfos;
	/**
	 * Kept in step with markerList: each matching POI is added to both lists together, and both
	 * are cleared together before each search and on each result.
	 */
	private List<PoiInfo> infos = new ArrayList<PoiInfo>();
	/**
	 * Updated whenever a map gesture or status change finishes, so that a later location fix
	 * recentres the map without changing the user's zoom.
	 */
	float zoom = 12;

	/**
	 * Created during activity construction, so it runs on the main thread. Codes: -1 replaces the
	 * six lists with empty ones and shows the loading dialog; 1 means nothing was found; 2 saves
	 * the station name (msg.obj) and opens the line list; 3 is the server-error case.
	 */
	private Handler stationhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				lineNumList = new ArrayList<String>();
				lineNameList = new ArrayList<String>();
				lineIdList = new ArrayList<String>();
				startAndEndTimeList = new ArrayList<String>();
				interalList = new ArrayList<String>();
				dirList = new ArrayList<String>();
				getLoadingProgressDialog().show();
				break;
			case 1:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					// A SQLException is only printed. The dialog is still dismissed and the line
					// list still opens.
					Dao<CollectStationDomain, Integer> stationDao = DatabaseHelper
							.getInstance(mContext).getCollectStationDao();
					CollectStationDomain stationDomain = new CollectStationDomain();
					stationDomain.setStationName((String) msg.obj);
					stationDao.createOrUpdate(stationDomain);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				getLoadingProgressDialog().dismiss();
				Intent intent = new Intent(mContext, BusLineListActivity.class);
				Bundle bundle = new Bundle();
				// These keys must match the ones BusLineListActivity reads. lineHandler sends the
				// same keys as plain extras.
				bundle.putSerializable("linexuhao_list", lineNumList);
				bundle.putSerializable("linename_list", lineNameList);
				bundle.putSerializable("sta_end_time_list",
						startAndEndTimeList);
				bundle.putSerializable("interal_list", interalList);
				bundle.putSerializable("mid_list", lineIdList);
				bundle.putSerializable("dir_list", dirList);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Uses the same protocol as stationhandler, with these differences: -1 also sets the loading
	 * text, 3 means no lines were found, and 4 is the server error. On 2 the searched line name is
	 * saved before BusLineListActivity opens.
	 */
	private Handler lineHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				lineNumList = new ArrayList<String>();
				lineNameList = new ArrayList<String>();
				lineIdList = new ArrayList<String>();
				startAndEndTimeList = new ArrayList<String>();
				interalList = new ArrayList<String>();
				dirList = new ArrayList<String>();
				getLoadingProgressDialog().setLoadingText("加载中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				try {
					Dao<CollectLineDomain, Integer> lineDao = DatabaseHelper
							.getInstance(mContext).getCollectLineDao();
					CollectLineDomain lineDomain = new CollectLineDomain();
					lineDomain.setLineName((String) msg.obj);
					lineDao.createOrUpdate(lineDomain);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				getLoadingProgressDialog().dismiss();
				Intent intent = new Intent(mContext, BusLineListActivity.class);
				// Each ArrayList is passed through the putExtra overload for Serializable, so the
				// keys and values match the Bundle used in stationhandler.
				intent.putExtra("linexuhao_list", lineNumList);
				intent.putExtra("linename_list", lineNameList);
				intent.putExtra("sta_end_time_list", startAndEndTimeList);
				intent.putExtra("interal_list", interalList);
				intent.putExtra("mid_list", lineIdList);
				intent.putExtra("dir_list", dirList);
				startActivity(intent);
				break;
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询到线路信息", Toast.LENGTH_LONG).show();
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSearchAndMap looks up views in this layout, so setContentView must run before it.
		setContentView(R.layout.bus_search_by_satation2station2);

		// 初始化UI控件
		initViews();

		drawable = getResources().getDrawable(R.drawable.tab_line2);
		drawable.setBounds(0, 0, 720, drawable.getMinimumHeight());
		initSearchAndMap();

		// The full line and station lists load off the main thread. If an exception is thrown it
		// is printed and a 10000 message tells the user the load failed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getAllLinesAndStations();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10000);
				}
			}
		}).start();
	}

	// 初始化UI控件
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_bus));

		imgLeft.setOnClickListener(this);
		imgRight.setImageResource(R.drawable.bus_collect);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setOnClickListener(this);
	}

	// 初始化起终点输入框、地图及POI搜索
	private void initSearchAndMap() {

		_editSta = (AutoCompleteTextView) findViewById(R.id.EditSta);
		// This text is set before initZZC attaches the watchers, so it keeps the default
		// fromlat/fromlng. A search that leaves the start field untouched therefore sends those
		// coordinates.
		_editSta.setText("海安县政府");
		_editEnd = (AutoCompleteTextView) findViewById(R.id.EditEnd);
		findViewById(R.id.jhtb).setOnClickListener(this);
		findViewById(R.id.btnsear).setOnClickListener(this);
		// 地图初始化
		mapView = (MapView) findViewById(R.id.bmapView);// 获取地图控件引用
		mapView.showZoomControls(false);// 隐藏放大缩小

		mapView.showScaleControl(false);// 隐藏比例尺

		// 初始化地图
		mBaiduMap = mapView.getMap();
		LatLng p2 = new LatLng(lat, lng);
		// The default point goes through CoordinateConverter before it becomes the first map
		// centre. Location fixes later centre the map on their raw coordinates.
		CoordinateConverter converter = new CoordinateConverter().coord(p2);
		LatLng nowP1 = converter.convert();
		MapStatus mMapStatus = new MapStatus.Builder().target(nowP1).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus) {

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus mapStatus) {
						// Only the zoom is kept. The target is ignored, so the stored centre does
						// not follow panning.
						zoom = mapStatus.zoom;
					}

					@Override
					public void onMapStatusChange(MapStatus mapStatus) {

					}
				});
		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map area only closes the open marker popup; it does not clear
				// markers or chosen places.
				mBaiduMap.hideInfoWindow();// 隐藏Marker信息提示窗口
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Marker点击事件处理
			@Override
			public boolean onMarkerClick(Marker arg0) {
				try {
					mBaiduMap.hideInfoWindow();// 隐藏Marker信息提示窗口
					showMarker(arg0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the click to the map's default marker handling after the
				// popup has been shown.
				return false;
			}

			// 显示Marker
			private void showMarker(Marker arg0) {
				// Each tap inflates a fresh popup view. Its two buttons close over the index of
				// the tapped marker, found once at the moment of the tap.
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.markershowchose, null);
				TextView textView = (TextView) view
						.findViewById(R.id.markercontent);
				textView.setText(arg0.getTitle());
				final TextView frombt = (TextView) view
						.findViewById(R.id.frombt);
				TextView tobt = (TextView) view.findViewById(R.id.tobt);
				frombt.setText("出发");
				tobt.setText("去这儿");
				// markerList and infos are filled in step, so a marker's index in markerList is
				// its POI's index in infos. The location marker is never added to markerList, so
				// it gives -1 and its buttons do nothing.
				final int markerIndex = markerList.indexOf(arg0);
				frombt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 非搜索结果的Marker（如当前位置）没有对应的POI
						if (markerIndex < 0) {
							return;
						}
						PoiInfo poi = infos.get(markerIndex);
						Toast.makeText(mContext, "你选择了起点", Toast.LENGTH_SHORT)
								.show();
						// stationfrom is set false before setText so that the start watcher keeps
						// these coordinates instead of resetting them to -1.
						fromlat = poi.location.latitude;
						fromlng = poi.location.longitude;
						stationfrom = false;
						_editSta.setText(poi.name);
					}
				});
				tobt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (markerIndex < 0) {
							return;
						}
						Toast.makeText(mContext, "你选择了终点", Toast.LENGTH_SHORT)
								.show();
						PoiInfo poi = infos.get(markerIndex);
						// Mirrors the start button: stationto goes false first, so the end watcher
						// keeps tolat/tolng when the POI name is written.
						tolat = poi.location.latitude;
						tolng = poi.location.longitude;
						stationto = false;
						_editEnd.setText(poi.name);
					}
				});

				// The popup is anchored at the marker's position with a vertical offset of 0.
				InfoWindow mInfoWindow = new InfoWindow(view, arg0
						.getPosition(), 0);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		});
		// The location service belongs to the application and outlives this activity, which is why
		// onDestroy unregisters mListener. Locating starts only when the nowPlace icon is tapped.
		locationService = ((CrashApplication) getApplication()).locationService;
		locationService.registerListener(mListener);// 注册监听函数
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onReceiveLocation stops the service after the first usable fix, so each tap
				// gives one recentre.
				locationService.start();// 开始定位
				Toast.makeText(CopyOfTransferSearchActivity.this, "正在定位...",
						Toast.LENGTH_SHORT).show();
			}
		});

		poinametext = (EditText) findViewById(R.id.poiname);
		poinametext
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						mBaiduMap.hideInfoWindow();
						int n = markerList.size();
						int i;
						// Markers are removed from the end backwards, so removing index i never
						// shifts the positions that are still to be visited.
						for (i = n - 1; i >= 0; i--) {
							Marker marker = markerList.get(i);
							marker.remove(); // 在地图上清除小红点
							markerList.remove(i);
						}
						n = infos.size();
						for (i = n - 1; i >= 0; i--) {
							infos.remove(i);
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(poinametext.getWindowToken(),
								0);
						// The keyword is kept in poinm because onGetPoiResult filters the results
						// against it when they arrive later.
						poinm = poinametext.getText().toString();
						 poiSearch.searchInCity((new
						 PoiCitySearchOption()).city("海安").pageCapacity(50)
						 .keyword(poinm).pageNum(0));
						// Returning false leaves any default handling of the editor action in
						// place after the search starts.
						return false;
					}
				});
		// Tapping this icon runs the same clear-and-search steps as the keyboard action on
		// poinametext.
		searchPoi = (ImageView) findViewById(R.id.aax);
		searchPoi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int n = markerList.size();
				int i;
				for (i = n - 1; i >= 0; i--) {
					Marker marker = markerList.get(i);
					marker.remove(); // 在地图上清除小红点
					markerList.remove(i);
				}
				n = infos.size();
				for (i = n - 1; i >= 0; i--) {
					infos.remove(i);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm = poinametext.getText().toString();
				 poiSearch.searchInCity((new
				 PoiCitySearchOption()).city("海安").pageCapacity(50)
				 .keyword(poinm).pageNum(0));

			}
		});

		// Created after the listeners that use it. Those listeners read poiSearch only when the
		// user acts, by which time it has been assigned.
		poiSearch = PoiSearch.newInstance();

		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult arg0) {
				// Old markers and POIs are cleared again here, so a result arriving after a second
				// search replaces the first one's markers rather than adding to them.
				int n = markerList.size();
				int i;
				for (i = n - 1; i >= 0; i--) {
					Marker marker = markerList.get(i);
					marker.remove(); // 在地图上清除小红点
					markerList.remove(i);
				}
				n = infos.size();
				for (i = n - 1; i >= 0; i--) {
					infos.remove(i);
				}
				if (arg0 != null) {
					poiInfos = arg0.getAllPoi();
					if (poiInfos != null) {
						for (PoiInfo tmp : poiInfos) {
							String poiname = tmp.name + tmp.address;
							// Keeps a POI only if its name followed by its address contains the
							// keyword. For example, with keyword "park", a POI named "North Park"
							// at "5 Road" gives "North Park5 Road" and is marked. An empty keyword
							// matches every POI, because indexOf("") is 0.
							if (poiname.indexOf(poinm) != -1) {
								LatLng p2 = new LatLng(tmp.location.latitude,
										tmp.location.longitude);
								BitmapDescriptor bitmap = BitmapDescriptorFactory
										.fromResource(R.drawable.da_marker_red);// 构建Marker图标
								OverlayOptions option = new MarkerOptions()
										.position(p2).icon(bitmap);
								Marker marker = (Marker) mBaiduMap
										.addOverlay(option);// 在地图上添加Marker，并显示
								marker.setTitle(tmp.name);
								// The marker and its POI are appended in the same step. This keeps
								// the index correspondence that the popup buttons rely on.
								markerList.add(marker);
								infos.add(tmp);
							}
						}
						// After marking, the map returns to the fixed default centre at zoom 12,
						// whatever the positions of the results.
						Double lng2 = 120.474034;
						Double lat2 = 32.539365;
						MapStatus mMapStatus = new MapStatus.Builder()
								.target(new LatLng(lat2, lng2)).zoom(12).build();
						MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(mMapStatus);
						mBaiduMap.setMapStatus(mMapStatusUpdate);
					}
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {

			}
		});
		initZZC();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen place is read from CrashApplication.getPoiInfo(), not from the returned
		// Intent. Code 1000 fills the start and 2000 fills the end, and each clears its flag
		// before setText so the coordinates survive.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(mContext, "你选择了起点", Toast.LENGTH_SHORT).show();
				fromlat = ((CrashApplication) getApplication()).getPoiInfo().location.latitude;
				fromlng = ((CrashApplication) getApplication()).getPoiInfo().location.longitude;
				stationfrom = false;
				_editSta.setText(((CrashApplication) getApplication())
						.getPoiInfo().name);
			}
		} else if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(mContext, "你选择了终点", Toast.LENGTH_SHORT).show();
				tolat = ((CrashApplication) getApplication()).getPoiInfo().location.latitude;
				tolng = ((CrashApplication) getApplication()).getPoiInfo().location.longitude;
				stationto = false;
				_editEnd.setText(((CrashApplication) getApplication())
						.getPoiInfo().name);
			}
		}
	}

	// 按站点查
	private void initRideByStation() {

		editStation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter is rebuilt from Network's current station array on each keystroke,
				// so names loaded by the background thread appear without a restart. A null or
				// empty array leaves the old adapter in place.
				String[] hisArrays = Network.getZhandian();
				if (hisArrays != null && hisArrays.length != 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							CopyOfTransferSearchActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							hisArrays);
					editStation.setAdapter(adapter);
					editStation.setThreshold(1);
				}
				if (s.length() > 0) {
					imgClearStation.setVisibility(View.VISIBLE);
				} else
					imgClearStation.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 根据站点名称查询公交线路
	 * 
	 * @param stationName
	 */
	private void loadStation(final String stationName) {
		// Only the exact empty string is rejected. The network call and all list filling run on a
		// new thread, and the UI changes go through stationhandler.
		if ("".equals(stationName)) {
			Toast.makeText(mContext, "请输入站台名称", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = -1;
					stationhandler.sendMessage(message);
					try {
						RemoteHessianService remoteHessianService = HessianUtil
								.getHessianUtil().getRemote(mContext);
						LineInfoList lineInfoList = remoteHessianService
								.getLinelistInfoByStationName(stationName);
						// A null reply and an empty result list both lead to message 1 ("no
						// results"). Any result code other than "000000", and any exception, lead
						// to message 3.
						if (lineInfoList == null) {
							Message message1 = new Message();
							message1.what = 1;
							stationhandler.sendMessage(message1);
						} else {
							if ("000000".equals(lineInfoList.getResultError())) {
								List<LineInfo> lineInfos = lineInfoList
										.getResultList();
								if (lineInfos == null
										|| lineInfos.isEmpty()) {
									Message message1 = new Message();
									message1.what = 1;
									stationhandler.sendMessage(message1);

								} else {
									// Null fields become "", and an empty interval is stored as ""
									// too. Every list therefore grows by one per line, and the
									// lists stay index-aligned. For example, a line with a null
									// direction and interval "10" adds "" to dirList and "10" to
									// interalList.
									for (LineInfo line : lineInfos) {
										if (line.getDir_list() != null) {
											dirList.add(line.getDir_list());
										} else {
											dirList.add("");
										}
										if (line.getLinename_list() != null) {
											lineNameList.add(line
													.getLinename_list());
										} else {
											lineNameList.add("");
										}
										if (line.getId() != null) {
											lineNumList.add(line.getId());
										} else {
											lineNumList.add("");
										}
										if (line.getMid_list() != null) {
											lineIdList.add(line.getMid_list());
										} else {
											lineIdList.add("");
										}
										if (line.getSta_end_time_list() != null) {
											startAndEndTimeList.add(line
													.getSta_end_time_list());
										} else {
											startAndEndTimeList.add("");
										}

										if (line.getInterval() == null
												|| line.getInterval()
														.equalsIgnoreCase("")) {
											interalList.add("");
										} else {
											interalList.add(line.getInterval());
										}
									}
									Message message1 = new Message();
									message1.what = 2;
									// The searched name travels as msg.obj so that case 2 in the
									// handler can save it as a collected station.
									message1.obj = stationName;
									stationhandler.sendMessage(message1);
								}
							} else {
								Message message1 = new Message();
								message1.what = 3;
								stationhandler.sendMessage(message1);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Message message1 = new Message();
						message1.what = 3;
						stationhandler.sendMessage(message1);
					}
				}
			}).start();
		}
	}

	/**
	 * Prefills start and end from Network. from overrides whereIam and togo overrides whereToGo,
	 * because they are applied later. These texts are set before the watchers below are attached,
	 * so a start name set here drops the default start coordinates itself.
	 */
	private void initZZC() {
		if (Network.whereIam != "") {
			_editSta.setText(Network.whereIam);
			fromlat = -1;
			fromlng = -1;
		}
		if (Network.whereToGo != "") {
			_editEnd.setText(Network.whereToGo);
		}
		if (Network.from != "") {
			_editSta.setText(Network.from);
			fromlat = -1;
			fromlng = -1;
		}
		if (Network.togo != "") {
			_editEnd.setText(Network.togo);
		}
		Network.findStationName = "";

		_editSta.addTextChangedListener(new _editStaTextWatcher()); // 起点TextWatcher
		_editSta.setOnClickListener(new View.OnClickListener() { // 起点文本监听点击事件
					public void onClick(View viewStaIn) {
						AutoCompleteTextView editSta = (AutoCompleteTextView) viewStaIn;
						editSta.showDropDown();
					}
				});
		_editSta.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 起点文本获取焦点事件
					public void onFocusChange(View viewStaIn, boolean hasFocus) {
						AutoCompleteTextView editSta = (AutoCompleteTextView) viewStaIn;
						if (hasFocus) {
							editSta.showDropDown();
						}
					}
				});

		_editEnd.addTextChangedListener(new _editEndTextWatcher()); // 终点TextWathcer
		_editEnd.setOnClickListener(new View.OnClickListener() { // 终点文本监听点击事件
					public void onClick(View viewEndIn) {
						AutoCompleteTextView editEnd = (AutoCompleteTextView) viewEndIn;
						editEnd.showDropDown();
					}
				});

		_editEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 终点文本获取焦点监听事件
					public void onFocusChange(View viewEndIn, boolean hasFocus) {
						AutoCompleteTextView editEnd = (AutoCompleteTextView) viewEndIn;
						if (hasFocus) {
							editEnd.showDropDown();
						}
					}
				});
	}

	/**
	 * Every change rebuilds the dropdown adapter. The coordinates are reset unless a programmatic
	 * setText cleared stationfrom just before. For example: a start-button tap stores the
	 * coordinates, sets stationfrom false and writes the POI name, and this watcher keeps the
	 * coordinates and sets the flag back to true. The next character the user types then resets
	 * fromlat/fromlng to -1.
	 */
	class _editStaTextWatcher implements TextWatcher {

		public _editStaTextWatcher() {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initAutoComplete_editSta(_editSta);
			if (stationfrom) {
				fromlat = -1;
				fromlng = -1;
			} else {
				stationfrom = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	class _editEndTextWatcher implements TextWatcher {

		public _editEndTextWatcher() {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The end field uses the same adapter helper as the start field. Its coordinate reset
			// is governed by stationto.
			initAutoComplete_editSta(_editEnd);
			if (stationto) {
				tolat = -1;
				tolng = -1;
			} else {
				stationto = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * setThreshold(1) makes suggestions appear after one typed character. If Network has no
	 * station names yet, the field keeps whatever adapter it already has.
	 */
	private void initAutoComplete_editSta(AutoCompleteTextView edit) {
		String[] hisArrays = Network.getZhandian();
		if (hisArrays != null && hisArrays.length != 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, hisArrays);
			edit.setAdapter(adapter);
			edit.setThreshold(1);
		}
	}

	// 按线路查
	private void initRideByLine() {
		// Clears Network's selected station name and sets the station number to -1 before the line
		// field's watcher is attached.
		Network.findStationName = "";
		Network.findStationNo = -1;
		editLine.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String[] xianluArrays = Network.getXianlu();
				if (xianluArrays != null && xianluArrays.length != 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							CopyOfTransferSearchActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							xianluArrays);
					editLine.setAdapter(adapter);
					editLine.setThreshold(1);
				}
				if (s.length() > 0) {
					imgClearLine.setVisibility(View.VISIBLE);
				} else
					imgClearLine.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 根据线路查询公交路线
	 * 
	 * @param lineName
	 */
	private void loadLines(final String lineName) {
		if ("".equals(lineName)) {
			Toast.makeText(mContext, "请输入线路名称", Toast.LENGTH_SHORT).show();
		} else {
			// The request goes ahead only when Network.Check passes for this activity; otherwise a
			// toast asks the user to check the network settings.
			if (!Network.Check(CopyOfTransferSearchActivity.this)) {
				Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = -1;
						lineHandler.sendMessage(message);
						try {
							RemoteHessianService service = HessianUtil
									.getHessianUtil().getRemote(mContext);
							LineInfoList lineInfoList = service
									.getLinelistInfoByLineName(lineName);
							// Here a null reply or an empty list gives 3 ("no line found"), while
							// a non-"000000" result code or any exception gives 4, matching
							// lineHandler's codes.
							if (lineInfoList == null) {
								Message message1 = new Message();
								message1.what = 3;
								lineHandler.sendMessage(message1);
							} else {
								if ("000000".equals(lineInfoList
										.getResultError())) {
									List<LineInfo> lineInfos = lineInfoList
											.getResultList();
									if (lineInfos == null
											|| lineInfos.isEmpty()) {
										Message message1 = new Message();
										message1.what = 3;
										lineHandler.sendMessage(message1);
									} else {
										// Fills the six shared lists with the same null-to-""
										// rules as loadStation, so BusLineListActivity receives
										// lists of equal length.
										for (LineInfo line : lineInfos) {
											if (line.getDir_list() != null) {
												dirList.add(line.getDir_list());
											} else {
												dirList.add("");
											}
											if (line.getLinename_list() != null) {
												lineNameList.add(line
														.getLinename_list());
											} else {
												lineNameList.add("");
											}
											if (line.getId() != null) {
												lineNumList.add(line.getId());
											} else {
												lineNumList.add("");
											}
											if (line.getMid_list() != null) {
												lineIdList.add(line
														.getMid_list());
											} else {
												lineIdList.add("");
											}
											if (line.getSta_end_time_list() != null) {
												startAndEndTimeList.add(line
														.getSta_end_time_list());
											} else {
												startAndEndTimeList.add("");
											}

											if (line.getInterval() == null
													|| line.getInterval()
															.equalsIgnoreCase(
																	"")) {
												interalList.add("");
											} else {
												interalList.add(line
														.getInterval());
											}
										}
										Message message1 = new Message();
										message1.what = 2;
										message1.obj = lineName;
										lineHandler.sendMessage(message1);
									}
								} else {
									Message message1 = new Message();
									message1.what = 4;
									lineHandler.sendMessage(message1);
								}
							}
						} catch (Exception e) {
							Message message1 = new Message();
							message1.what = 4;
							lineHandler.sendMessage(message1);
						}
					}
				}).start();
			}
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	// 按线路查的点击事件
	class LineOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Looks up the tapped line name in lineAdapter and runs the line query for it.
			String lineName = lineAdapter.getItem(position);
			loadLines(lineName);
		}
	}

	// 按站点查的点击事件
	class StationOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Takes the station name from the collected-station entry that was tapped and runs the
			// station query for it.
			CollectStationDomain csdomain = stationAdapter.getItem(position);
			loadStation(csdomain.getStationName());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.jhtb:
			String a = _editSta.getText().toString();
			String b = _editEnd.getText().toString();
			// Swaps the coordinates before the texts. A side whose new latitude is known has its
			// flag cleared, so the setText that follows keeps the coordinates. For example, start
			// (32.5, 120.4) and end -1 become start -1 and end (32.5, 120.4) with stationto false;
			// setText(b) leaves the start at -1, and setText(a) keeps the end and resets
			// stationto.
			double tmpx = fromlat;
			double tmpy = fromlng;
			fromlat = tolat;
			fromlng = tolng;
			tolat = tmpx;
			tolng = tmpy;
			if (fromlat != -1) {
				stationfrom = false;
			}
			if (tolat != -1) {
				stationto = false;
			}
			_editSta.setText(b);
			_editEnd.setText(a);
			break;
		case R.id.btnsear:
			String startStation = _editSta.getText().toString();// 获取起点站名称
			String endStation = _editEnd.getText().toString();// 获取终点站名称
			// The checks run in order (empty start, empty end, identical names), and each one
			// shows its own toast and stops.
			if ("".equals(startStation)) {
				Toast.makeText(this, "乘车站不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(endStation)) {
				Toast.makeText(this, "目的站不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (startStation.equals(endStation)) {
				Toast.makeText(this, "乘车站与目的站不能相同", Toast.LENGTH_SHORT).show();
				return;
			}
			// When Network.Check fails, this branch returns without starting the plan list.
			if (Network.Check(CopyOfTransferSearchActivity.this)) {

				// 显示乘车方案列表
				Intent planIntent = new Intent(mContext, BusChangePlanList.class);
				// The cast selects the Serializable overload of putExtra; the stored value is
				// still the String name.
				planIntent.putExtra("_editSta", (Serializable) startStation);// 起点站名称
				planIntent.putExtra("_editEnd", (Serializable) endStation);// 终点站名称
				// Coordinates are added only when both values differ from -1. Otherwise
				// BusChangePlanList gets only the name for that side.
				if (fromlat != -1 && fromlng != -1) {
					planIntent.putExtra("fromlat", fromlat);// 起点坐标
					planIntent.putExtra("fromlng", fromlng);// 起点坐标
				}
				if (tolat != -1 && tolng != -1) {
					planIntent.putExtra("tolat", tolat);// 终点坐标
					planIntent.putExtra("tolng", tolng);// 终点坐标
				}
				startActivity(planIntent);

			} else {
				return;
			}

			break;
		case R.id.imgClearStation:
			editStation.setText("");
			break;
		case R.id.imgClearLine:
			editLine.setText("");
			break;
		case R.id.imgLeft:
			this.finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(mContext, BusCollectActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Receives getAllLinesAndStations' reports on the main thread. 10000 means the load failed,
	 * 20000 means Network now holds the arrays, and 30000 is posted when the load starts but does
	 * nothing here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == 10000) {
				Toast.makeText(CopyOfTransferSearchActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 20000) {
				// lineAdapter is refreshed only if one exists.
				if (lineAdapter != null) {
					lineAdapter.setData(Network.getXianlu());
				}
				// Records the current time as "yyyy-MM-dd HH:mm:ss" under the city code, then
				// saves the station array and the line array under keys made of the city code plus
				// "_zhandian" or "_xianlu".
				dpf.setLastBaseData(dpf.getCityCode() + "", TimeUtil
						.getStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				dpf.setSharedPreference(dpf.getCityCode() + "_zhandian",
						Network.getZhandian());
				dpf.setSharedPreference(dpf.getCityCode() + "_xianlu",
						Network.getXianlu());
				Toast.makeText(CopyOfTransferSearchActivity.this, "加载成功",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 30000) {

			}
			super.handleMessage(msg);
		}
	};

	// 获取全部线路及站点信息
	public void getAllLinesAndStations() throws Exception {
		Message msg = new Message();
		msg.what = 30000;
		handler.sendMessage(msg);

		RemoteHessianService service = HessianUtil.getHessianUtil().getRemote(
				CopyOfTransferSearchActivity.this);
		List<ZsjtLineDomain> lineList = service.getLineByName("")
				.getResultList();
		if (lineList != null) {
			// Line names are copied in the order received, so the array keeps duplicates and any
			// null names.
			String[] lineArray = new String[lineList.size()];
			for (int i = 0; i < lineList.size(); i++) {
				lineArray[i] = lineList.get(i).getLinename();
			}
			Network.setXianlu(lineArray);

			List<VStationnameDomain> stationList = service.getStationNameByName(
					"").getResultList();
			if (stationList != null) {
				Log.i("BusActivity", "stationList.size()=" + stationList.size());
				// The HashSet removes duplicate station names and drops null and empty ones. The
				// resulting array therefore has no set order; for example, three records "A", "B",
				// "A" give a two-element array.
				Set<String> stationSet = new HashSet<String>();
				for (VStationnameDomain stationNameDomain : stationList) {
					String stationName = stationNameDomain.getStaname();
					// Only logs when this particular station name appears. It has no effect on the
					// data.
					if ("火车站".equals(stationName)) {
						Log.i("BusActivity", "stationName=" + stationName);
					}
					if (stationName != null && !"".equals(stationName)) {
						stationSet.add(stationName);
					}
				}
				String[] stationArray = stationSet.toArray(new String[stationSet
						.size()]);
				Log.i("BusActivity", "stationArray.length="
						+ stationArray.length);
				// Network's line array is already set at this point. A null station list therefore
				// still leaves the new lines in place, even though the handler reports a failure.
				Network.setZhandian(stationArray);
				Message msg_ok = new Message();
				msg_ok.what = 20000;
				handler.sendMessage(msg_ok);
			} else {
				Message msg_error = new Message();
				msg_error.what = 10000;
				handler.sendMessage(msg_error);
			}
		} else {
			Message msg_error = new Message();
			msg_error.what = 10000;
			handler.sendMessage(msg_error);
		}
	}

	/*
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Returns before locationService.stop(), so locating goes on until a usable fix
			// arrives.
			if (location == null || location.getLocType() == BDLocation.TypeServerError) {
				return ;
			}
			lat = location.getLatitude();
			lng = location.getLongitude();
			nowtg = new LatLng(lat, lng);
			MapStatus mMapStatus = new MapStatus.Builder().target(nowtg)
					.zoom(zoom).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// Recentres the map on the fix at the saved zoom, and replaces the previous location
			// marker so that only one is shown.
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			if (marker1 != null) {
				marker1.remove();
			}
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.taxi_icon_location);// 构建Marker图标
			OverlayOptions option = new MarkerOptions().position(nowtg).icon(
					bitmap);
			marker1 = (Marker) (mBaiduMap.addOverlay(option));
			locationService.stop();
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered from the application-level service before the POI search
		// and the map view are released.
		locationService.unregisterListener(mListener);
		poiSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

}
