/*
 * Lets the user pick a start and a destination for a bus transfer search, then opens
 * BusChangePlanList with the two names and any known coordinates. An end can be typed with
 * stop-name suggestions, taken from the last location fix by ticking a box, or chosen from a
 * point-of-interest marker found by a keyword search on the map. Each end keeps a coordinate pair
 * where -1 means none. A per-end flag tells the text watcher whether the next change came from a
 * pick, which keeps the coordinates, or from typing, which drops them. Location fixes come through
 * the application's location service listener, which recentres the map and stores lat and lng for
 * the checkboxes; keyword results fill markerList and infos in step, so a tapped marker's index
 * finds its PoiInfo.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.dt.adapter.LineAdapter;
import com.zendetro.traffic.dt.adapter.StationAdapter;
import com.zendetro.traffic.dt.datas.CollectLineDomain;
import com.zendetro.traffic.dt.datas.CollectStationDomain;
import com.zendetro.traffic.dt.datas.DatabaseHelper;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.ArrayAdapter;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.traffic.dt.util.TimeUtil;
import com.zendetro.traffic.dt.view.MyIcon;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransferSearchActivity extends BaseActivity {

	
	private ImageView nowPlace;
	CheckBox cb1;
	CheckBox cb2;
	/**
	 * Pick flags: while true, the next change to the matching field counts as typing and clears
	 * its coordinates. A pick sets the flag false just before writing the field; the watcher then
	 * keeps the coordinates and sets the flag back to true.
	 */
	boolean stationfrom = true;
	boolean stationto = true;
	/**
	 * Coordinates for each end, with -1 meaning no coordinate; the search button sends a pair only
	 * when both of its values differ from -1.
	 */
	private double fromlat = -1;
	private double fromlng = -1 ;
	private double tolat = -1;
	private double tolng = -1;

	private LinearLayout layoutRoot;

	private Drawable drawable;
	// 返回按钮
	private ImageView imgLeft;
	// 收藏按钮
	private ImageView imgRight;

	private AutoCompleteTextView _editSta;
	private AutoCompleteTextView _editEnd;

	private EditText fromedit;
	private EditText toedit;

	private ImageView imgClearLine;
	private ImageView imgClearStation;
	private LineAdapter lineAdapter;
	/** 站点搜索建议 */
	private StationAdapter stationAdapter;

	/**
	 * Watches the start field: reloads its suggestion list on every change and applies the
	 * stationfrom rule.
	 */
	class _editStaTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			initAutoComplete_editSta(_editSta);
			// Worked case: a marker's 出发 button sets stationfrom false, then its setText fires
			// this once, keeping fromlat/fromlng and setting the flag back to true. The user's
			// next keystroke lands in the first branch and resets both to -1.
			if (stationfrom){
				fromlat = -1;
				fromlng = -1;
			}else{
				stationfrom = true;
			}

		}

	}
	
	/**
	 * Same rule as the start watcher, for the destination field with stationto and tolat/tolng.
	 */
	class _editEndTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			initAutoComplete_editSta(_editEnd);
			if (stationto){
				tolat = -1;
				tolng = -1;
			}else{
				stationto = true;
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_by_satation2station2);
		drawable = getResources().getDrawable(R.drawable.tab_line2);
		drawable.setBounds(0, 0, 720, drawable.getMinimumHeight());
		// initViews runs before initSearchAndMap assigns _editSta and _editEnd; the checkbox
		// listeners that use them only fire on user action, after both have run.
		initViews();
		initSearchAndMap();
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
	}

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
		cb1=(CheckBox) findViewById(R.id.cb1);
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Ticking uses the last fix as the start. The coordinates are stored after setText
				// because setText runs the watcher, which with stationfrom true resets
				// fromlat/fromlng to -1; in the other order the fix would be wiped. When there is
				// no fix, the box stays ticked and the field is left unchanged.
				if (cb1.isChecked()){
					// lat/lng stay null until a fix arrives, so this fails before any fix. A
					// Double compared with -1 is unboxed; a null check comes first to avoid a
					// NullPointerException.
					if (lat!=null && lat!=-1 && lng!=null && lng!=-1){
						_editSta.setText("我的位置");
						cb2.setEnabled(false);
						fromlat = lat;
						fromlng = lng;
					}else{
						ToastUtil.showPrompt(mContext, "定位不到当前位置");
					}
				}else{
					// Unticking re-enables the other box and empties the field, and the watcher's
					// pass then resets the start coordinates to -1.
					cb2.setEnabled(true);
					_editSta.setText("");
				}
			}
		});
		
		cb2=(CheckBox) findViewById(R.id.cb2);
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Mirror of cb1 for the destination: fills _editEnd from the fix and disables cb1
				// while ticked.
				if (cb2.isChecked()){
					if (lat!=null && lat!=-1 && lng!=null && lng!=-1){
						_editEnd.setText("我的位置");
						cb1.setEnabled(false);
						tolat = lat;
						tolng = lng;
					}else{
						ToastUtil.showPrompt(mContext, "定位不到当前位置");
					}
				}else{
					cb1.setEnabled(true);
					_editEnd.setText("");
				}
			}
		});
		
	}
	ImageView searchPoi;
	EditText poinametext;
	/**
	 * Keyword of the latest POI search started; onGetPoiResult filters by whatever value it holds
	 * when the response arrives.
	 */
	private String poinm;
	/**
	 * Unfiltered POI list from the last response.
	 */
	List<PoiInfo> poiInfos;
	/**
	 * Wires the trip fields, the search button, the POI keyword box and the map listeners, then
	 * connects the location service and POI search, and finally prefills the fields through
	 * initZZC.
	 */
	private void initSearchAndMap() {

		_editSta = (AutoCompleteTextView) findViewById(R.id.EditSta);
		_editSta.setText("");
		_editEnd = (AutoCompleteTextView) findViewById(R.id.EditEnd);
		findViewById(R.id.jhtb).setOnClickListener(this);

		// 搜索
		findViewById(R.id.btnsear).setOnClickListener(this);
		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		// Each tap starts the location service; the listener stops it after the first usable fix,
		// so one tap gives one recentre.
		nowPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				locationService.start();
				Toast.makeText(TransferSearchActivity.this, "正在定位...", Toast.LENGTH_SHORT).show();
			}
		});
		poinametext = (EditText) findViewById(R.id.poiname);
		poinametext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Same steps as the search icon below: close any info window, drop the old markers
				// and infos, hide the keyboard and search the fixed city for up to 50 results from
				// page 0. Entries are removed from the end, so remove(i) never shifts the entries
				// still to be visited.
				mBaiduMap.hideInfoWindow();
				
				int n = markerList.size();
				for (int i=n-1;i>=0;i--){
					markerList.get(i).remove();
					markerList.remove(i);
				}
				
				// infos is cleared together with markerList because the two lists are matched by
				// index.
				int x = infos.size();
				for (int i=x-1;i>=0;i--){
					infos.remove(i);
				}
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
				 imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0) ;
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption())
				        .city("东台")
				        .pageCapacity(50)
				        .keyword(poinm)
				        .pageNum(0)
				        );
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs.
				return false;
			}
		});
		searchPoi = (ImageView) findViewById(R.id.aax);
		searchPoi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same clearing and search as the keyboard action above, started from the search
				// icon.
				mBaiduMap.hideInfoWindow();
				
				int n = markerList.size();
				for (int i=n-1;i>=0;i--){
					markerList.get(i).remove();
					markerList.remove(i);
				}
				
				int x = infos.size();
				for (int i=x-1;i>=0;i--){
					infos.remove(i);
				}
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
				 imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0) ;
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption())
				        .city("东台")
				        .pageCapacity(50)
				        .keyword(poinm)
				        .pageNum(0)
				        );
			}
		});
		
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		
		// The map opens on the town centre until a real fix arrives.
		LatLng p2 = new LatLng(32.872775, 120.327035);

		// The map opens at the current zoom value, 12 at first. The status listener below updates
		// that value, so later recentres on a fix keep the user's last zoom.
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(p2).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Records the zoom after each pan or pinch ends; onReceiveLocation reuses it.
				zoom = arg0.zoom;
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping the map away from a marker closes the open info window.
				mBaiduMap.hideInfoWindow();
			}
		});
		
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				// Any exception while building the info window is printed and swallowed, so the
				// map just shows no window for that tap.
				try {
					mBaiduMap.hideInfoWindow();
					showMarker(arg0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return false;
			}

			private void showMarker(Marker arg0) {
				// Inflated without a parent; the view becomes an InfoWindow anchored at the
				// marker's position with a vertical offset of 0.
				View view = LayoutInflater.from(mContext).inflate(R.layout.markershowchose, null);
				TextView textView = (TextView) view.findViewById(R.id.markercontent);
				
				textView.setText(arg0.getTitle());
				TextView frombt = (TextView) view.findViewById(R.id.frombt);
				TextView tobt = (TextView) view.findViewById(R.id.tobt);
				frombt.setText("出发");
				tobt.setText("去这儿");
				// The marker's position in markerList is the index of its PoiInfo in infos. This
				// relies on both lists being filled and cleared in step. The location marker is not
				// in markerList: it gives -1 and its buttons do nothing.
				final int markerIndex = markerList.indexOf(arg0);
				frombt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (markerIndex < 0) return;
						PoiInfo poiInfo = infos.get(markerIndex);
						Toast.makeText(mContext, "你选择了起点", Toast.LENGTH_SHORT).show();
						// Unticked first: its listener empties the field, which must not use up the
						// flag cleared below.
						cb1.setChecked(false);
						// Coordinates go in before the flag and the text; setText then runs the
						// watcher once with stationfrom false, which keeps them and resets the
						// flag.
						fromlat = poiInfo.location.latitude;
						fromlng = poiInfo.location.longitude;
						stationfrom = false;
						_editSta.setText(poiInfo.name);
					}
				});
				tobt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (markerIndex < 0) return;
						Toast.makeText(mContext, "你选择了终点", Toast.LENGTH_SHORT).show();
						PoiInfo poiInfo = infos.get(markerIndex);
						// Same order as the start button: untick cb2, store the coordinates, clear
						// stationto, then write the name.
						cb2.setChecked(false);
						tolat = poiInfo.location.latitude;
						tolng = poiInfo.location.longitude;
						stationto = false;
						_editEnd.setText(poiInfo.name);
					}
				});
				
				InfoWindow infoWindow = new InfoWindow(view, arg0.getPosition(), 0);
				mBaiduMap.showInfoWindow(infoWindow);
				
			}
		});
		
		// The service is taken from the application object, so it outlives this activity; the
		// listener registered here is removed in onDestroy.
		locationService = ((CrashApplication) getApplication()).locationService;
		//注册监听
		locationService.registerListener(mListener);
		
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		
		
		// One PoiSearch per activity, released in onDestroy.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResult arg0) {
				
				// Each response wipes the markers and infos again, so only this response's matches
				// end up on the map.
				int n = markerList.size();
				for (int i=n-1;i>=0;i--){
					markerList.get(i).remove();
					markerList.remove(i);
				}
				
				int x = infos.size();
				for (int i=x-1;i>=0;i--){
					infos.remove(i);
				}
				
				if (arg0!=null){
				poiInfos = arg0.getAllPoi();
				if (poiInfos!=null){
					for (PoiInfo poiInfo:poiInfos) {
						String poiname = poiInfo.name+poiInfo.address;
						// A POI is shown only if the keyword occurs in its name followed by its
						// address. For the keyword 医院, a POI named 人民医院 matches through its name;
						// an empty keyword matches every POI, since indexOf of an empty string
						// returns 0.
						if (poiname.indexOf(poinm)!=-1) {
							   LatLng p = new LatLng(poiInfo.location.latitude,
									             poiInfo.location.longitude);
									       
									       BitmapDescriptor bitmap = BitmapDescriptorFactory
									       .fromResource(R.drawable.da_marker_red);
									       
									       OverlayOptions option = new MarkerOptions().position(p).icon(bitmap);
									       
									       // Marker and PoiInfo are appended together, which keeps
									       // the index pairing the info window buttons rely on.
									       Marker marker = (Marker) mBaiduMap
										           .addOverlay(option);
									       marker.setTitle(poiInfo.name);
									       markerList.add(marker);
									       infos.add(poiInfo);
						}
					}
				}
				}
				
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {
				
			}
		});
		
		initZZC();
	}

	/**
	 * Prefills the two fields from static values on Network. from and togo are applied after
	 * whereIam and whereToGo, so they win when both are set. It then clears findStationName and
	 * attaches the watchers and the tap listeners.
	 */
	private void initZZC() {
		if (Network.whereIam != "") {
			_editSta.setText(Network.whereIam);
		}
		if (Network.whereToGo != "") {
			_editEnd.setText(Network.whereToGo);
		}

		if (Network.from != "") {
			_editSta.setText(Network.from);
		}
		if (Network.togo != "") {
			_editEnd.setText(Network.togo);
		}

		Network.findStationName = "";

		// Attached only after prefilling, so the text written above neither loads suggestions nor
		// resets coordinates.
		_editSta.addTextChangedListener(new _editStaTextWatcher());
		_editSta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AutoCompleteTextView edit = (AutoCompleteTextView) arg0;
				// Opens the suggestion list on tap, using the adapter last installed by the
				// watcher, if there is one.
				edit.showDropDown();
			}
		});
		_editEnd.addTextChangedListener(new _editEndTextWatcher());
		_editEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AutoCompleteTextView edit = (AutoCompleteTextView) arg0;
				edit.showDropDown();
			}
		});
	}

	/**
	 * Builds a new suggestion adapter for the given field from Network.getZhandian() on every text
	 * change; a null or empty array leaves the field's previous adapter in place. A threshold of 1
	 * shows suggestions from the first typed character.
	 */
	private void initAutoComplete_editSta(AutoCompleteTextView edit) {

		String[] hisArrays = Network.getZhandian();
		if (hisArrays == null || hisArrays.length == 0) {
			return;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, hisArrays);
		// 实例化一个ArrayAdapter，传人各参数
		edit.setAdapter(adapter);
		edit.setThreshold(1);
	}

	/**
	 * Prepares the line field: resets Network's station lookup values, then on each change reloads
	 * line suggestions from Network.getXianlu() and shows the clear icon only while the text is
	 * non-empty.
	 */
	private void initRideByLine() {

		Network.findStationName = "";
		Network.findStationNo = -1;
		this.editLine.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String[] xianluArrays = Network.getXianlu();
				if (xianluArrays != null && xianluArrays.length != 0) {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							TransferSearchActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							xianluArrays);
					editLine.setAdapter(adapter);
					editLine.setThreshold(1);
				}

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

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgClearLine:
			editLine.setText("");
			break;
		case R.id.jhtb:
			// Swaps the two ends. Coordinates are exchanged first. An end whose latitude is now
			// not -1 gets its flag cleared so the following setText keeps it; an end with none is
			// left to the watcher, which writes -1 again. Example: start picked from a marker, end
			// typed: afterwards fromlat is -1, and tolat holds the marker's latitude with
			// stationto false.
			String a = _editSta.getText().toString();
			String b = _editEnd.getText().toString();
			double tmpx = fromlat;
			double tmpy = fromlng;
			fromlat = tolat;
			fromlng = tolng;
			tolat = tmpx;
			tolng = tmpy;
			if (fromlat!=-1){
				stationfrom = false;
			}
			if (tolat!=-1){
				stationto = false;
			}
			_editSta.setText(b);
			_editEnd.setText(a);
			break;
		case R.id.btnsear:
			// Checks in order for an empty start, an empty end and identical names, showing a
			// toast for the first that applies. Only when all pass and Network.Check(this) returns
			// true does it open the plan list. Both names are always sent; each coordinate pair is
			// added only when both of its values differ from -1.
			String startStation = _editSta.getText().toString();
			String endStation = _editEnd.getText().toString();
			if ("".equals(startStation)) {
				Toast.makeText(this, "乘车站不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(endStation)) {
				Toast.makeText(this, "目的站不能为空", Toast.LENGTH_SHORT).show();
			} else if (startStation.equals(endStation)) {
				Toast.makeText(this, "乘车站与目的站不能相同", Toast.LENGTH_SHORT).show();
			} else {
				if (Network.Check(this)) {

					intent = new Intent(mContext, BusChangePlanList.class);
					intent.putExtra("_editSta", (Serializable) startStation);
					intent.putExtra("_editEnd", (Serializable) endStation);
					if (fromlat!=-1 && fromlng!=-1){
						intent.putExtra("fromlat", fromlat);
						intent.putExtra("fromlng", fromlng);
					}
					if (tolat!=-1 && tolng!=-1){
						intent.putExtra("tolat", tolat);
						intent.putExtra("tolng", tolng);
					}
					
					
					startActivity(intent);

				}
			}
			break;
			
		case R.id.imgClearStation:
			editStation.setText("");
			break;
		case R.id.imgLeft:
			finish();
			break;

		case R.id.imgRight:
			intent = new Intent(mContext, BusCollectActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered first because the service belongs to the application; POI
		// search and the map view are then released before the superclass teardown.
		locationService.unregisterListener(mListener);
		poiSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	/** 线路查询 */

	private AutoCompleteTextView editLine;
	private AutoCompleteTextView editStation;

	/**
	 * Line result columns; both handlers replace them with empty lists on message -1 and hand them
	 * to BusLineListActivity on message 2.
	 */
	private ArrayList<String> lineNumList;
	private ArrayList<String> lineNameList;
	private ArrayList<String> lineIdList;
	private ArrayList<String> startAndEndTimeList;
	private ArrayList<String> interalList;
	private ArrayList<String> dirList;

	private Thread thread;

	/**
	 * Main-thread handler for a stop search. -1 starts it with fresh empty lists and the loading
	 * dialog, 1 means no result, 2 success and 3 a server error. On 2 the stop name in msg.obj is
	 * saved through createOrUpdate; a SQLException is only printed, and the list screen still
	 * opens.
	 */
	private Handler stationhandler = new Handler() {
		public void handleMessage(Message msg) {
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
				// The lists are sent as serializable ArrayLists under fixed keys; lineHandler
				// below uses the same keys.
				bundle.putSerializable("linexuhao_list", lineNumList);
				bundle.putSerializable("linename_list", lineNameList);
				bundle.putSerializable("sta_end_time_list", startAndEndTimeList);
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
			default:
				break;
			}

		};
	};

	/**
	 * Line-search counterpart of stationhandler, with codes -1, 2, 3 for no line found and 4 for a
	 * server error. On 2 the line name in msg.obj is stored through the line DAO first. The
	 * ArrayList extras use the Serializable overload of putExtra under the same keys as the bundle
	 * above.
	 */
	private Handler lineHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 任务开始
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
			// 任务如果完成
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
				intent.putExtra("linexuhao_list", lineNumList);
				intent.putExtra("linename_list", lineNameList);
				intent.putExtra("sta_end_time_list", startAndEndTimeList);
				intent.putExtra("interal_list", interalList);
				intent.putExtra("mid_list", lineIdList);
				intent.putExtra("dir_list", dirList);
				startActivity(intent);
				break;
			// 没有数据
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询到线路信息", Toast.LENGTH_LONG).show();
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};



	// 地图
	private BaiduMap mBaiduMap;
	private MapView mapView;
	PoiSearch poiSearch;
	/**
	 * Last location fix, null until the listener has received one; the checkbox handlers test for
	 * null before comparing with -1.
	 */
	Double lng = null;
	Double lat = null;
	MyIcon mi;
	boolean isRequest = false;
	boolean isFirstLoc = true;
	/**
	 * Handles data refresh results. 10000 shows a failure toast. 20000 pushes the new line list
	 * into lineAdapter and records the current time under the city code through dpf. It also
	 * stores the stop and line arrays under the city code with _zhandian and _xianlu suffixes.
	 * 20001 does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10000) {
				Toast.makeText(TransferSearchActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 20000) {

				lineAdapter.setData(Network.getXianlu());
				dpf.setLastBaseData(dpf.getCityCode()+"",TimeUtil.getStringByDate((new Date()),"yyyy-MM-dd HH:mm:ss"));
				dpf.setSharedPreference(dpf.getCityCode()+"_zhandian",Network.getZhandian());
				dpf.setSharedPreference(dpf.getCityCode()+"_xianlu",Network.getXianlu());
				Toast.makeText(TransferSearchActivity.this, "加载成功",Toast.LENGTH_SHORT).show();
			} else if (msg.what == 20001) {
				
			}
			super.handleMessage(msg);
		};
	};

	// 定位SDK的核心类
	public static LocationClient mLocationClient = null;
	private LocationSer locationService;

	// 定位结果回调（LocationListener）
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or a server-error type returns before stop(), so the service is left
			// running.
			if (location == null || location.getLocType() == BDLocation.TypeServerError) { return ; }
			lat = location.getLatitude();
			lng = location.getLongitude();
			// lat and lng feed the checkbox handlers; the map is recentred on the fix at the
			// stored zoom.
			nowtg = new com.baidu.mapapi.model.LatLng(lat, lng);

			MapStatus mMapStatus = new MapStatus.Builder()
					.target(nowtg).zoom(zoom)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			// 画出自己的位置
			if (marker1!=null){
				 marker1.remove();
			}
			
			// marker1 is the single location marker and is replaced on each fix. It is not in
			// markerList, so clearing POI markers leaves it in place.
			BitmapDescriptor bitmap =
				BitmapDescriptorFactory
					.fromResource(R.drawable.taxi_icon_location);
			OverlayOptions option = new MarkerOptions().position(nowtg).icon(bitmap);
			marker1 = (Marker) mBaiduMap.addOverlay(option);

			locationService.stop();

		}

	};
	private Marker marker1;
	/**
	 * markerList and infos are parallel: entry i of each describes the same POI, and every shown
	 * path that adds to or clears one does the same to the other.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	private List<PoiInfo> infos = new ArrayList<PoiInfo>();
	LatLng nowtg;
	float zoom = 12.0f;
	
	LocationManager locationManager;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1000 and 2000 with RESULT_OK take the PoiInfo kept on the application as
		// start or destination. The flag is cleared before setText so the watcher's pass keeps the
		// coordinates. Any other code, or a result other than RESULT_OK, changes nothing.
		if (requestCode==1000 && resultCode==RESULT_OK){
			Toast.makeText(mContext, "你选择了起点", Toast.LENGTH_SHORT).show();
			fromlat = ((CrashApplication)this.getApplication()).getPoiInfo().location.latitude;
			fromlng = ((CrashApplication)this.getApplication()).getPoiInfo().location.longitude;
			stationfrom = false;
			_editSta.setText(((CrashApplication)this.getApplication()).getPoiInfo().name);
		}else if (requestCode == 2000 && resultCode==RESULT_OK) {
			Toast.makeText(mContext, "你选择了终点", Toast.LENGTH_SHORT).show();
			tolat = ((CrashApplication)this.getApplication()).getPoiInfo().location.latitude;
			tolng = ((CrashApplication)this.getApplication()).getPoiInfo().location.longitude;
			stationto = false;
			_editEnd.setText(((CrashApplication)this.getApplication()).getPoiInfo().name);
		}
	}

	GeoCoder coder;
}
