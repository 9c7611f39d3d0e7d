/*
 * Drives a bus screen with three paged tabs: search by line name, search by station name, and
 * transfer planning on a Baidu map. On creation a worker thread fetches every line and station
 * name from a Hessian remote service and posts codes to handler, which feeds the line grid and
 * caches both arrays per city code. Line and station searches run on their own worker threads,
 * fill six parallel lists of line attributes, and post result codes to lineHandler or
 * stationhandler; on success these record the query in the local database and open
 * BusLineListActivity. The transfer tab keeps start and end coordinates, with -1 meaning unknown;
 * map markers, returned results and the swap button can set them before BusChangePlanList is
 * opened.
 */
package com.zendetro.traffic.dt;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zendetro.traffic.dt.adapter.GuidePageAdapter;
import com.zendetro.traffic.dt.adapter.LineAdapter;
import com.zendetro.traffic.dt.adapter.StationAdapter;
import com.zendetro.traffic.dt.datas.CollectLineDomain;
import com.zendetro.traffic.dt.datas.CollectStationDomain;
import com.zendetro.traffic.dt.datas.DatabaseHelper;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.ArrayAdapter;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.traffic.dt.util.NoScrollViewPager;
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

public class BusActivity extends BaseActivity{
	// 定位相关
	public static LocationClient mLocationClient = null;
	
	private ImageView imgLeft;
	private ImageView imgRight;
	
	private LinearLayout layoutRoot;
	private LayoutInflater mLayoutInflater;
	
	private TextView lineTV;
	private TextView stationTV;
	
	/**
	 * Underline drawable that GuidePageChangeListener moves between the three tab labels to mark
	 * the selected page; onCreate sets its bounds.
	 */
	private Drawable drawable; // tab drawable
	
	private ImageView imgClearLine; // 清除线路输入内容
	private ImageView imgClearStation; // 清除站点输入内容
	
	private NoScrollViewPager viewPager;
	
	private TextView exchangeTV; // 换乘规划
	private List<View> pageViews;
	
	private AutoCompleteTextView editLine;
	private AutoCompleteTextView editStation;
	private LineAdapter lineAdapter;
	private StationAdapter stationAdapter;
	
	/*换乘规划用到的参数*/
	private AutoCompleteTextView _editSta;
	private AutoCompleteTextView _editEnd;
	/**
	 * When true, the next text change in the start field counts as typing and resets
	 * fromlat/fromlng to -1. Code that fills the field from a chosen place sets this false first,
	 * so that one change keeps the coordinates and then sets the flag back to true.
	 */
	boolean stationfrom = true;
	boolean stationto = true;
	/**
	 * The start coordinates begin at fixed values, so a search sends a start position even if the
	 * user never picks one; -1 marks a side as unknown and keeps it out of the search intent.
	 */
	private double fromlat = 32.539365;
	private double fromlng = 120.474034;
	/**
	 * The end starts unknown, so btnsear sends an end position only after a marker, a returned
	 * result or a swap supplies one.
	 */
	private double tolat = -1;
	private double tolng = -1;
	private EditText fromedit;
	private EditText toedit;
	
	//查询相关参数
	private ArrayList<String> lineNumList; // 线路/系统编号
	private ArrayList<String> lineNameList; // 线路名称
	private ArrayList<String> startAndEndTimeList; // 首/末班车时间
	private ArrayList<String> interalList; // 发车间隔
	private ArrayList<String> lineIdList; // 线路id
	private ArrayList<String> dirList; // 方向
	
	LocationManager locationManager;
	private LocationSer locationService;
	private Thread thread;
	
	/*同步获取站点线路*/
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 10000){ // 获取线路和站点数据失败
				Toast.makeText(BusActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 20000){ // 获取线路和站点数据成功
				lineAdapter.setData(Network.getXianlu());
				// The timestamp is keyed by the city code alone and each array by the city code
				// plus a suffix, so each city keeps its own cache.
				dpf.setLastBaseData(dpf.getCityCode()+"", TimeUtil.getStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				dpf.setSharedPreference(dpf.getCityCode()+"_zhandian", Network.getZhandian());
				dpf.setSharedPreference(dpf.getCityCode()+"_xianlu", Network.getXianlu());
				Toast.makeText(BusActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 30000){ // 开始加载
				
			}
			super.handleMessage(msg);
		};
	};
	
	/*获取站点线路并展示的handler*/
	private Handler stationhandler = new Handler(){
		// Codes: -1 start, 1 no result, 2 success, 3 server or exception error. Code 3 means error
		// here but "no result" in lineHandler.
		public void handleMessage(android.os.Message msg){
			
			switch (msg.what) {
			case 1: // 没有查询到数据
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
				break;
				
			case 3: // 异常/服务器错误
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			
			case 2: // 查询成功
				// 将站点添加到数据库中
				try {
					// Saves the searched station name so that onResume shows it in the station
					// grid when the user returns.
					Dao<CollectStationDomain, Integer> dao = DatabaseHelper
							.getInstance(mContext).getCollectStationDao();
					CollectStationDomain domain = new CollectStationDomain();
					domain.setStationName((String) msg.obj);
					dao.createOrUpdate(domain);

				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed before the next screen starts; all of cases 1, 2 and 3
				// close the dialog that case -1 opened.
				getLoadingProgressDialog().dismiss();
				Intent intent = new Intent(mContext, BusLineListActivity.class);
				Bundle bundle = new Bundle();
				// Same six keys as in lineHandler, so BusLineListActivity gets both kinds of
				// search in one format.
				bundle.putSerializable("linexuhao_list", lineNumList);
				bundle.putSerializable("linename_list", lineNameList);
				bundle.putSerializable("sta_end_time_list", startAndEndTimeList);
				bundle.putSerializable("interal_list", interalList);
				bundle.putSerializable("mid_list", lineIdList);
				bundle.putSerializable("dir_list", dirList);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
				
			case -1: // 显示进度条
				lineNumList = new ArrayList<String>();
				lineNameList = new ArrayList<String>();
				lineIdList = new ArrayList<String>();
				startAndEndTimeList = new ArrayList<String>();
				interalList = new ArrayList<String>();
				dirList = new ArrayList<String>();

				// Only case -1 opens the shared loading dialog; every other case closes it.
				getLoadingProgressDialog().show();
				break;
			}
		}
	};
	
	/*获取线路站点并展示的handler*/
	private Handler lineHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 显示进度条
				lineNumList = new ArrayList<String>();
				lineNameList = new ArrayList<String>();
				lineIdList = new ArrayList<String>();
				startAndEndTimeList = new ArrayList<String>();
				interalList = new ArrayList<String>();
				dirList = new ArrayList<String>();

				getLoadingProgressDialog().setLoadingText("加载中...");
				getLoadingProgressDialog().show();
				break;

			case 2: // 将线路信息添加到数据库中
				try {
					// Saves the line name; the history radio button in initViewPager reads these
					// rows back.
					Dao<CollectLineDomain, Integer> lineDao = DatabaseHelper
							.getInstance(mContext).getCollectLineDao();
					CollectLineDomain collectLine = new CollectLineDomain();
					collectLine.setLineName((String) msg.obj);
					lineDao.createOrUpdate(collectLine);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				getLoadingProgressDialog().dismiss();
				Intent intent = new Intent(mContext, BusLineListActivity.class);
				intent.putExtra("linexuhao_list", lineNumList);
				intent.putExtra("linename_list", lineNameList);
				intent.putExtra("sta_end_time_list", startAndEndTimeList);
				intent.putExtra("interal_list", interalList);
				intent.putExtra("mid_list", lineIdList);
				intent.putExtra("dir_list", dirList);
				startActivity(intent);
				break;

			case 3:// 不存在该线路
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询到线路信息", Toast.LENGTH_LONG).show();
				break;
			case 4:// 异常
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus);
		
		mLayoutInflater = LayoutInflater.from(this);
		
		initViews();
		drawable = getResources().getDrawable(R.drawable.tab_line2);
		// The underline is 720 pixels wide, with the drawable's own minimum height.
		drawable.setBounds(0, 0, 720, drawable.getMinimumHeight());
		lineTV.setCompoundDrawables(null, null, null, drawable); // 设置底部
		
		initViewPager();
		
		/* 读取所有的线路和站点数据 */
		new Thread(new Runnable(){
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

	/**
	 * Finds the header and tab views and sends all their clicks to onClick; the right-hand image
	 * is resized to 330 by 142 pixels.
	 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		
		lineTV = (TextView) findViewById(R.id.lineTV);
		stationTV = (TextView) findViewById(R.id.stationTV);
		exchangeTV = (TextView) findViewById(R.id.exchangeTV);
		
		viewPager = (NoScrollViewPager) findViewById(R.id.guidePages);
		
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_bus));
		imgRight.setImageResource(R.drawable.bus_collect);
		ViewGroup.LayoutParams para;
		para = imgRight.getLayoutParams();
		para.height = 142;
		para.width = 330;
		imgRight.setLayoutParams(para);
		imgRight.setVisibility(View.VISIBLE);
		
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		lineTV.setOnClickListener(this);
		stationTV.setOnClickListener(this);
		exchangeTV.setOnClickListener(this);
	}

	/**
	 * Builds the pages in tab order (line search, station search, transfer planning), so their
	 * indexes 0, 1 and 2 match the tab clicks in onClick and the checks in
	 * GuidePageChangeListener.
	 */
	private void initViewPager() {
		pageViews = new ArrayList<View>();
		
		// 按线路查询的view
		LinearLayout lineView = (LinearLayout) mLayoutInflater.inflate(R.layout.bus_search_by_line, viewPager, false);
		
		editLine = (AutoCompleteTextView) lineView.findViewById(R.id.editLine);
		imgClearLine = (ImageView) lineView.findViewById(R.id.imgClearLine);
		
		RadioGroup radioGroupDataType = (RadioGroup) lineView.findViewById(R.id.radioGroupDataType);
		final RadioButton radioDataAll = (RadioButton) lineView.findViewById(R.id.radioDataAll);
		final RadioButton radioDataHis = (RadioButton) lineView.findViewById(R.id.radioDataHis);
		// "All" shows the names fetched at startup. "History" copies the line names stored by
		// lineHandler into an array, in the order the query returns them.
		radioGroupDataType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				if(checkedId == radioDataAll.getId()){
					Log.i("BusActivity", "加载所有线路");
					lineAdapter.setData(Network.getXianlu());
				}else if(checkedId == radioDataHis.getId()){
					Log.i("BusActivity", "加载查询历史线路");
					// 显示查询历史
					try {
						Dao<CollectLineDomain, Integer> lineDao = DatabaseHelper
								.getInstance(mContext).getCollectLineDao();
						List<CollectLineDomain> collectLineList = lineDao.queryForAll();
						String[] lines = new String[collectLineList.size()];
						for (int i = 0; i < collectLineList.size(); i++) {
							lines[i] = collectLineList.get(i).getLineName();
						}
						lineAdapter.setData(lines);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		GridView gridViewLine = (GridView)lineView.findViewById(R.id.gridViewLine);
		
		imgClearLine.setOnClickListener(this);
		
		lineAdapter = new LineAdapter(this);
		gridViewLine.setAdapter(lineAdapter);
		gridViewLine.setOnItemClickListener(new LineOnItemClickListener());
		
		// Choosing a suggestion searches with the field's trimmed text, which by then holds the
		// chosen suggestion.
		editLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String lineName = editLine.getText().toString().trim();
				loadLines(lineName);
			}
		});
		initRideByLine();
		
		pageViews.add(lineView);
		
		// 按站点查询的view
		LinearLayout stationView = (LinearLayout) mLayoutInflater.inflate(R.layout.bus_search_by_station, viewPager, false);
		
		editStation = (AutoCompleteTextView) stationView.findViewById(R.id.editStation);
		imgClearStation = (ImageView) stationView.findViewById(R.id.imgClearStation);
		GridView gridViewStation = (GridView)stationView.findViewById(R.id.gridViewStation);
		
		imgClearStation.setOnClickListener(this);
		
		stationAdapter = new StationAdapter(this);
		gridViewStation.setAdapter(stationAdapter);
		gridViewStation.setOnItemClickListener(new StationOnItemClickListener());
		
		editStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String stationName = editStation.getText().toString().trim();
				loadStation(stationName);
			}
		});
		initRideByStation();
		
		pageViews.add(stationView);
		
		// 换乘规划页面
		LinearLayout transferView = (LinearLayout) mLayoutInflater.inflate(R.layout.bus_search_by_satation2station, viewPager, false);
		_editSta = (AutoCompleteTextView) transferView.findViewById(R.id.EditSta);
		// This default start name is set before initZZC attaches the text watcher, so the default
		// start coordinates are not reset.
		_editSta.setText("海安县政府");
		_editEnd = (AutoCompleteTextView) transferView.findViewById(R.id.EditEnd);
		transferView.findViewById(R.id.jhtb).setOnClickListener(this);
		transferView.findViewById(R.id.btnsear).setOnClickListener(this);
		mapView=(MapView) transferView.findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		// The initial centre is lat/lng, passed through CoordinateConverter and shown at the
		// stored zoom.
		LatLng p2 = new LatLng(lat, lng); 
		CoordinateConverter converter2 = new CoordinateConverter();  
		converter2.coord(p2);  
		LatLng nowP1 = converter2.convert(); 
		MapStatus mMapStatus = new MapStatus.Builder().target(nowP1).zoom(zoom)  .build();
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		//改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Keeps the zoom the user settles on, so that location updates recentre the map
				// without changing it.
				zoom=mapStatus.zoom;
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping empty map closes any open marker window.
				mBaiduMap.hideInfoWindow();
			}
		});
		// Tapping a marker closes the current window and opens one with the marker's title and
		// start/end buttons. Returning false leaves the map's own marker handling in place.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				try {
					mBaiduMap.hideInfoWindow();
					showMarker(marker);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			
			private void showMarker(Marker marker) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.markershowchose, null);  
				TextView textView = (TextView) view.findViewById(R.id.markercontent);
				textView.setText(marker.getTitle());
				TextView fromtobt = (TextView) view.findViewById(R.id.frombt);
				TextView tobt = (TextView) view.findViewById(R.id.tobt);
			    // Markers and their PoiInfo entries are appended together, so the same index in
			    // markerList and infos refers to the same place. Every clear and add must keep
			    // the two lists aligned. The location marker is not in markerList: it gives -1
			    // and its buttons do nothing.
			    final int markerIndex = markerList.indexOf(marker);
				// Copies the place's coordinates and name into the start side. stationfrom is
				// cleared before setText, so the watcher keeps these coordinates for the change
				// that setText triggers.
				fromtobt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (markerIndex < 0) return;
						PoiInfo poiInfo = infos.get(markerIndex);
						Toast.makeText(mContext, "你选择了起点", Toast.LENGTH_SHORT).show();
						fromlat=poiInfo.location.latitude;
						fromlng=poiInfo.location.longitude;
						stationfrom = false;
						_editSta.setText(poiInfo.name);
					}
				});
				// Mirrors the start button for the end side, clearing stationto before setText.
				tobt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (markerIndex < 0) return;
						Toast.makeText(mContext, "你选择了终点", Toast.LENGTH_SHORT).show();
						PoiInfo poiInfo = infos.get(markerIndex);
						tolat = poiInfo.location.latitude;
						tolng = poiInfo.location.longitude;
						stationto = false;
						_editEnd.setText(poiInfo.name);
					}
				});
				// The window is anchored at the marker's position with a vertical offset of 0.
				InfoWindow infoWindow = new InfoWindow(view , marker.getPosition(),0);  
			    mBaiduMap.showInfoWindow(infoWindow);  
			}
		});
		
		// 注册定位监听并使用默认定位参数
	    locationService = ((CrashApplication) getApplication()).locationService;
	    locationService.registerListener(mListener);
	    locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		
	    nowPlace=(ImageView) transferView.findViewById(R.id.nowPlace);
	    // Each tap starts the service, and mListener stops it again after the first fix it
	    // accepts.
	    nowPlace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			locationService.start();
			Toast.makeText(BusActivity.this, "正在定位...", Toast.LENGTH_SHORT).show();
			}
		});
	    
	    /***
	     * 输入检索的poi点
	     */
	    poinametext=(EditText) transferView.findViewById(R.id.poiname);
	    // On the keyboard action this clears markers and infos together, hides the keyboard and
	    // searches the fixed city for up to 50 places on page 0. Results arrive in onGetPoiResult;
	    // returning false lets the editor's default action handling run.
	    poinametext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mBaiduMap.hideInfoWindow();
				int n = markerList.size() ;
				for(int i = n-1; i>=0; i--){
					markerList.get(i).remove();
					markerList.remove(i);
				}
				int x = infos.size();
				for(int i=x-1;i>=0;i--){
					infos.remove(i);
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm=poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption())
				        .city("海安") // 必填
				        .pageCapacity(50)
				        .keyword(poinm) // 必填
				        .pageNum(0));
				return false;
			}
		});
	    // Created after the editor listener is attached; that is enough because the listener reads
	    // poiSearch only when it runs.
	    poiSearch = PoiSearch.newInstance();
	    searchPoi=(ImageView) transferView.findViewById(R.id.aax);
	    // The search icon runs the same clear-and-search steps as the keyboard action.
	    searchPoi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    mBaiduMap.hideInfoWindow();
				int n = markerList.size() ;
				for(int i = n-1; i>=0; i--){
					markerList.get(i).remove();
					markerList.remove(i);
				}
				int x = infos.size();
				for(int i=x-1;i>=0;i--){
					infos.remove(i);
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm=poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption())
				        .city("海安") // 必填
				        .pageCapacity(50)
				        .keyword(poinm) // 必填
				        .pageNum(0));
			}
		});
	    // Clears the old markers again, then adds a marker only for places whose name followed by
	    // address contains the typed keyword; the match is case-sensitive. Each marker and its
	    // PoiInfo are appended at the same index. For example, the keyword "Park" keeps a place
	    // named "North Park" and drops one whose name and address both lack it.
	    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				int n = markerList.size() ;
				for(int i = n-1; i>=0; i--){
					markerList.get(i).remove();
					markerList.remove(i);
				}
				int x = infos.size();
				for(int i=x-1;i>=0;i--){
					infos.remove(i);
				}
				if(poiResult!=null){
					poiInfos=poiResult.getAllPoi();
					if(poiInfos!=null){
						for(PoiInfo poiInfo:poiInfos){
							String poiname=poiInfo.name+poiInfo.address;
							if(poiname.indexOf(poinm)!=-1){
								LatLng p = new LatLng(poiInfo.location.latitude,poiInfo.location.longitude);  
								 BitmapDescriptor markerX = BitmapDescriptorFactory.fromResource(R.drawable.da_marker_red);
								 OverlayOptions ooASt = new MarkerOptions().position(p).icon(markerX);
								Marker marker = (Marker) mBaiduMap.addOverlay(ooASt); 
								marker.setTitle(poiInfo.name);
								markerList.add(marker);
								infos.add(poiInfo);
							}
						}
						// The map recentres on the fixed default point at zoom 12 whether or not
						// any marker was added, and not on the results.
						Double lng2 = 120.474034;
						Double lat2 = 32.539365;
						MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(lat2, lng2)).zoom(12)  .build();
						//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
						MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
						//改变地图状态
						mBaiduMap.setMapStatus(mMapStatusUpdate);
					}
				}
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult detailResult) {
			}
		});
	    // Runs after both transfer fields are found, since it fills them and attaches their
	    // watchers and click handlers.
	    initZZC();
		pageViews.add(transferView);
		
		// The adapter takes pageViews in the order they were added, which fixes the tab indexes.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000 && resultCode == RESULT_OK) {
			Toast.makeText(mContext, "你选择了起点", Toast.LENGTH_SHORT).show();
			fromlat=((CrashApplication)getApplication()).getPoiInfo().location.latitude;
			fromlng=((CrashApplication)getApplication()).getPoiInfo().location.longitude;
			stationfrom = false;
			_editSta.setText(((CrashApplication)getApplication()).getPoiInfo().name);
		} else if(requestCode == 2000 && resultCode == RESULT_OK) {
			Toast.makeText(mContext, "你选择了终点", Toast.LENGTH_SHORT).show();
			tolat=((CrashApplication)getApplication()).getPoiInfo().location.latitude;
			tolng = ((CrashApplication)getApplication()).getPoiInfo().location.longitude;
			stationto = false;
			_editEnd.setText(((CrashApplication)getApplication()).getPoiInfo().name);
		}
	}

	/*按站点查询*/
	private void initRideByStation() {
		// Each change rebuilds the suggestions from the current station names, so names that load
		// after the page is built still appear. With no names yet, the field keeps its previous
		// adapter; a threshold of 1 shows suggestions after one character.
		editStation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 自动完成
				String[] stationArrays = Network.getZhandian();
				if(stationArrays != null && stationArrays.length != 0){
					@SuppressWarnings({ "rawtypes", "unchecked" })
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(BusActivity.this, android.R.layout.simple_dropdown_item_1line, stationArrays);
					editStation.setAdapter(adapter);
					editStation.setThreshold(1);
				}
				
				// 清除操作
				if (s.length() > 0) {
					// The clear icon is shown only while the field has text.
					imgClearStation.setVisibility(View.VISIBLE);
				} else {
					imgClearStation.setVisibility(View.INVISIBLE);
				}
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
	 * Empty input shows a prompt and sends no request. No network check is made here: a failed
	 * remote call reaches the catch block and posts 3.
	 */
	private void loadStation(final String stationName) {
		if ("".equals(stationName)) {
			Toast.makeText(mContext, "请输入站台名称", Toast.LENGTH_SHORT).show();
		} else {
			// -1 replaces the six lists here on the main thread, before the worker fills them.
			Message message1 = new Message();
			message1.what = -1;
			stationhandler.handleMessage(message1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取远程服务
						RemoteHessianService remote = HessianUtil.getHessianUtil()
								.getRemote(mContext);

						LineInfoList result = remote
								.getLinelistInfoByStationName(stationName);
						
						// A null result and an empty result list both post 1. A resultError other
						// than the "000000" string posts 3.
						if (null == result) {// 没有查询到数据
							Message message2 = new Message();
							message2.what = 1;
							stationhandler.sendMessage(message2);
						} else if (!"000000".equals(result.getResultError())) {// 服务器错误
							Message message3 = new Message();
							message3.what = 3;
							stationhandler.sendMessage(message3);
						} else {
							List<LineInfo> resultList = result.getResultList();
							if (null == resultList || resultList.isEmpty()) {
								// 没有查询到数据
								Message message4 = new Message();
								message4.what = 1;
								stationhandler.sendMessage(message4);
							} else {
								// Appends one entry to each of the six lists per line. For
								// example, two results give every list two entries, with index 0
								// taken from the first result.
								for (LineInfo line : resultList) {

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

									// An empty interval is stored as an empty string, the same as
									// a null one.
									if (line.getInterval() != null
											&& !line.getInterval()
													.equalsIgnoreCase("")) {
										interalList.add(line.getInterval());
									} else {
										interalList.add("");
									}
								}
								Message message5 = new Message();
								message5.what = 2;
								// The station name travels in obj so that the handler can record
								// it.
								message5.obj = stationName;
								stationhandler.sendMessage(message5);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Message message6 = new Message();
						message6.what = 3;
						stationhandler.sendMessage(message6);
					}
				}
			}).start();
		}
	}
	
	/*换乘规划*/
	class _editStaTextWatcher implements TextWatcher{
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initAutoComplete_editSta(_editSta);
			if(stationfrom){
			    fromlat = -1;
			    fromlng = -1;
			}else{
				stationfrom = true;
			}
		}
	}
	
	/**
	 * Does the same for the end field, using stationto and tolat/tolng.
	 */
	class _editEndTextWatcher implements TextWatcher{

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initAutoComplete_editSta(_editEnd);
			if(stationto){
	            tolat=-1;
	            tolng=-1;
			}else{
				stationto= true;
			}
		}
	}
	
	/**
	 * Prefills the transfer fields from values held in Network; when both pairs are non-empty,
	 * from/togo override whereIam/whereToGo. These setText calls run before the watchers are
	 * attached, so they leave the coordinates alone.
	 */
	private void initZZC() {
		if (!"".equals(Network.whereIam)) {
			_editSta.setText(Network.whereIam);
		}
		if (!"".equals(Network.whereToGo)) {
			_editEnd.setText(Network.whereToGo);
		}
		if (!"".equals(Network.from)) {
			_editSta.setText(Network.from);
		}
		if (!"".equals(Network.togo)) {
			_editEnd.setText(Network.togo);
		}
		Network.findStationName = "";
		_editSta.addTextChangedListener(new _editStaTextWatcher());
		// Clicking the field or giving it focus opens its suggestion list without any typing.
		_editSta.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				view.showDropDown();
			}
		});
		_editSta.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
		_editEnd.addTextChangedListener(new _editEndTextWatcher());
		_editEnd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				view.showDropDown();
			}
		});
		_editEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}

	/**
	 * Gives the field the current station names as suggestions, starting after one character; if
	 * no names are loaded, the adapter is left unchanged.
	 */
	private void initAutoComplete_editSta(AutoCompleteTextView edit) {
		// 自动完成
		String[] stationArrays = Network.getZhandian();
		if(stationArrays != null && stationArrays.length != 0){
			@SuppressWarnings({ "rawtypes", "unchecked" })
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, stationArrays);
			edit.setAdapter(adapter);
			edit.setThreshold(1);
		}
	}
	
	/*按线路查询*/
	private void initRideByLine() {
		Network.findStationName = ""; 
		Network.findStationNo = -1;

		editLine.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 自动完成
				String[] xianluArrays = Network.getXianlu();
				if(xianluArrays != null && xianluArrays.length != 0){
					@SuppressWarnings({ "rawtypes", "unchecked" })
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(BusActivity.this, android.R.layout.simple_dropdown_item_1line, xianluArrays);
					editLine.setAdapter(adapter);
					editLine.setThreshold(1);
				}
				
				// 清除操作
				if (s.length() > 0) {
					imgClearLine.setVisibility(View.VISIBLE);
				} else {
					imgClearLine.setVisibility(View.INVISIBLE);
				}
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
	 * 根据线路名称加载线路数据
	 * 
	 */
	private void loadLines(final String lineName) {
		if ("".equals(lineName)) {
			Toast.makeText(mContext, "请输入线路名称", Toast.LENGTH_SHORT).show();
		} else {
			if (!Network.Check(this)) {
				Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show();
			} else {
				// -1 replaces the six lists here on the main thread, before the worker fills them.
				Message message1 = new Message();
				message1.what = -1;
				lineHandler.handleMessage(message1);
				new Thread(new Runnable() {
					public void run() {
						try {
							// 获取远程服务
							RemoteHessianService remote = HessianUtil.getHessianUtil()
									.getRemote(mContext);

							LineInfoList result = remote
									.getLinelistInfoByLineName(lineName);
							if (null == result) {// 没有查询到数据
								Message message2 = new Message();
								message2.what = 3;
								lineHandler.sendMessage(message2);
							} else if (!"000000".equals(result.getResultError())) {// 服务器错误
								Message message3 = new Message();
								message3.what = 4;
								lineHandler.sendMessage(message3);
							} else {
								List<LineInfo> lineInfoList = result
										.getResultList();
								if (null == lineInfoList
										|| lineInfoList.isEmpty()) {
									Message message4 = new Message();
									// 没有查询到数据
									message4.what = 3;
									lineHandler.sendMessage(message4);
								} else {
									for (LineInfo lineInfo : lineInfoList) {

										if (lineInfo.getDir_list() != null) {
											dirList.add(lineInfo.getDir_list());
										} else {
											dirList.add("");
										}
										if (lineInfo.getLinename_list() != null) {
											lineNameList.add(lineInfo.getLinename_list());
										} else {
											lineNameList.add("");
										}
										if (lineInfo.getId() != null) {
											lineNumList.add(lineInfo.getId());
										} else {
											lineNumList.add("");
										}
										if (lineInfo.getMid_list() != null) {
											lineIdList.add(lineInfo.getMid_list());
										} else {
											lineIdList.add("");
										}
										if (lineInfo.getSta_end_time_list() != null) {
											startAndEndTimeList.add(lineInfo.getSta_end_time_list());
										} else {
											startAndEndTimeList.add("");
										}

										if (lineInfo.getInterval() != null
												&& !lineInfo.getInterval().equalsIgnoreCase("")) {
											interalList.add(lineInfo.getInterval());
										} else {
											interalList.add("");
										}
									}
									
									Message message5 = new Message();
									message5.what = 2;
									message5.obj = lineName;
									lineHandler.sendMessage(message5);
								}
							}

						} catch (Exception e) {
							Message message6 = new Message();
							message6.what = 4;
							lineHandler.sendMessage(message6);
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.imgLeft: // 返回
				finish();
				break;
				
			case R.id.imgRight: // 查看收藏
				Intent intent2 = new Intent(mContext, BusCollectActivity.class);
				startActivity(intent2);
				break;
				
			case R.id.lineTV: // 顶部标签栏
				viewPager.setCurrentItem(0);
				break;
				
			case R.id.stationTV: // 顶部标签栏
				viewPager.setCurrentItem(1);
				break;
				
			case R.id.exchangeTV: // 顶部标签栏
				viewPager.setCurrentItem(2);
				break;
				
			case R.id.imgClearLine: // 清除数据操作
				editLine.setText("");
				break;
				
			case R.id.imgClearStation: // 清除数据操作
				editStation.setText("");
				break;
			// Swaps the coordinate pairs and then the texts. A side that now has a known latitude
			// gets its flag cleared, so the setText below keeps it. For example, start at the
			// default point with an unknown end becomes start -1 and end at that point, with only
			// stationto cleared; a side whose latitude is -1 keeps its flag true and stays -1.
			case R.id.jhtb: // 交换起点和终点
				String startText = _editSta.getText().toString();
				String endText= _editEnd.getText().toString();
		       
			   double tmpx = fromlat;
			   double tmpy = fromlng;
				fromlat = tolat;
				fromlng = tolng;
				tolat = tmpx;
				tolng = tmpy;
				if(fromlat!=-1){
					stationfrom = false;
				}
				if(tolat!=-1){
					stationto = false;
				}
				
				_editSta.setText(endText);
				_editEnd.setText(startText);
				break;
			// Rejects an empty or identical pair of names, then opens the plan list only if
			// Network.Check passes. Coordinates are added per side only when both values differ
			// from -1, so a side with an unknown position sends just its name.
			case R.id.btnsear:
				String startStation = _editSta.getText().toString();
				String endStation = _editEnd.getText().toString();
				if ("".equals(startStation)) {
					Toast.makeText(BusActivity.this, "乘车站不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(endStation)) {
					Toast.makeText(BusActivity.this, "目的站不能为空", Toast.LENGTH_SHORT).show();
				} else if (startStation.equals(endStation)) {
					Toast.makeText(BusActivity.this, "乘车站与目的站不能相同", Toast.LENGTH_SHORT).show();
				} else if (Network.Check(BusActivity.this)) {
					Intent intent3 = new Intent(mContext,BusChangePlanList.class);
					intent3.putExtra("_editSta", (Serializable) startStation);
					intent3.putExtra("_editEnd", (Serializable) endStation);
					if((!(fromlat==-1))&&(!(fromlng==-1))){
					intent3.putExtra("fromlat", fromlat);
					intent3.putExtra("fromlng", fromlng);
					}
					if((!(tolat==-1))&&(!(tolng==-1))){
					intent3.putExtra("tolat", tolat);
					intent3.putExtra("tolng", tolng);
					}
					startActivity(intent3);
				}
				break;
		}
	}

	/**
	 * Moves the underline to the tab label of the selected page; the indexes follow the order of
	 * pageViews.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			if(position == 0){
				lineTV.setCompoundDrawables(null, null, null, drawable);
				stationTV.setCompoundDrawables(null, null, null, null);
				exchangeTV.setCompoundDrawables(null, null, null, null);
			}else if(position == 1){
				lineTV.setCompoundDrawables(null, null, null, null);
				stationTV.setCompoundDrawables(null, null, null, drawable);
				exchangeTV.setCompoundDrawables(null, null, null, null);
			}else if(position == 2){
				lineTV.setCompoundDrawables(null, null, null, null);
				stationTV.setCompoundDrawables(null, null, null, null);
				exchangeTV.setCompoundDrawables(null, null, null, drawable);
			}
		}
	}
	
	/*同步获取线路和站点*/
	public void getAllLinesAndStations() throws Exception {
		// Runs on a worker thread and blocks on two remote calls. The line names are published to
		// Network before stations are fetched, so if the station call fails the lines are already
		// set even though failure is reported. A null result from either call throws, and
		// onCreate's thread reports that as a failure too.
		Message startMessage = new Message();
		startMessage.what = 30000;
		handler.sendMessage(startMessage);
		
		RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(this);
		List<ZsjtLineDomain> lineList = remote.getLineByName("").getResultList();
		if(lineList != null){
			// Line names keep the server's order, one per record.
			String[] lineArray = new String[lineList.size()];
			for (int i = 0; i < lineList.size(); i++) {
				lineArray[i] = lineList.get(i).getLinename();
			}
			Network.setXianlu(lineArray);
			
			List<VStationnameDomain> stationList = remote.getStationNameByName("").getResultList();
			if(stationList != null){
				Log.i("BusActivity", "stationList.size()="+stationList.size());
				
				// Station names are deduplicated through a HashSet, and null or empty names are
				// dropped, so the array has no set order. For example, records named A, A and ""
				// give a one-element array.
				Set<String> stationSet = new HashSet<String>();
				for (VStationnameDomain stationNameDomain : stationList) {
					String stationName = stationNameDomain.getStaname();
					if(stationName != null && !"".equals(stationName)){
						stationSet.add(stationName);
					}
				}
				String[] stationArray = stationSet.toArray(new String[stationSet.size()]);
				Log.i("BusActivity", "stationArray.length="+stationArray.length);
				Network.setZhandian(stationArray);
				
				Message resultMessage = new Message();
				resultMessage.what = 20000;
				handler.sendMessage(resultMessage);
			}else{
				Message resultMessage = new Message();
				resultMessage.what = 10000;
				handler.sendMessage(resultMessage);
			}
		}else{
			Message resultMessage = new Message();
			resultMessage.what = 10000;
			handler.sendMessage(resultMessage);
		}
	}
	
	@Override
	protected void onResume(){
		try {
			Dao<CollectStationDomain, Integer> dao = DatabaseHelper.getInstance(mContext).getCollectStationDao();
			List<CollectStationDomain> collectStationList = dao.queryForAll();
			stationAdapter.setData(collectStationList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The application's location service outlives this screen.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onDestroy();
	}
	
	/**
	 * Searches for the line name at the tapped grid position, from whichever list the radio group
	 * last loaded.
	 */
	class LineOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String lineName = lineAdapter.getItem(position);
			loadLines(lineName);
		}
	}
	
	/**
	 * Searches for the saved station at the tapped grid position.
	 */
	class StationOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CollectStationDomain collectStation = stationAdapter.getItem(position);
			loadStation(collectStation.getStationName());
		}
	}
	
	/**
	 * Marker for the latest location fix. It is replaced on each fix and is not in markerList, so
	 * its window buttons do nothing.
	 */
	private Marker marker1;
	MyIcon mi;
	GeoCoder coder;
	/**
	 * Position of the last accepted fix.
	 */
	LatLng nowtg;
	private BaiduMap mBaiduMap;
	private MapView mapView;
	EditText poinametext;
	private String poinm;
	ImageView searchPoi;
	private ImageView nowPlace;
	boolean isRequest = false; // 是否手动触发请求定位
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Map centre used when the transfer page is built; mListener overwrites it with each accepted
	 * fix.
	 */
	Double lng = 120.474034;
	Double lat = 32.539365;
	private List<Marker> markerList = new ArrayList<Marker>();
	private List<PoiInfo> infos = new ArrayList<PoiInfo>();
	PoiSearch poiSearch;
	/**
	 * The full result list of the last place search, before keyword filtering.
	 */
	List<PoiInfo> poiInfos;
	/**
	 * Zoom shared by the initial map, by location recentring and by onMapStatusChangeFinish.
	 */
	float zoom = 12;
	
	/***
	 * 定位结果回调，重写onReceiveLocation方法
	 * 
	 */
	 private BDLocationListener mListener = new BDLocationListener() {

		  @Override
	    public void onReceiveLocation(BDLocation location) {
		    		  if (location != null && location.getLocType() != BDLocation.TypeServerError) {
		    				lat= location.getLatitude();
		    				lng= location.getLongitude();
		    				nowtg= new LatLng(lat,lng);
		    				MapStatus mMapStatus = new MapStatus.Builder().target(nowtg).zoom(zoom)  .build();
		    				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		    				mBaiduMap.setMapStatus(mMapStatusUpdate);
		    				if(marker1!=null){
		    					marker1.remove();
		    				}
		    					 BitmapDescriptor marker1X = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_location);
		    				     OverlayOptions ooAStx = new MarkerOptions().position(nowtg).icon(marker1X);
		    					marker1 = (Marker) (mBaiduMap.addOverlay(ooAStx));
		    				locationService.stop();
		    			} 
	    }

	 };
}
