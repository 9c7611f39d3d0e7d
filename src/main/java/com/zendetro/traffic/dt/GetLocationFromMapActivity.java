/*
 * Lets the user find a place on a map and hand it back to the screen that opened it. A keyword
 * search in a fixed city fills the map with red markers, one for each result whose name plus
 * address contains the keyword. Tapping a marker opens a popup whose button stores that place on
 * the application object, sets RESULT_OK and closes. markerList and infos are parallel lists,
 * refilled by the result listeners and read by the popup. Fixes from the shared location service
 * recentre the map at the zoom last saved by the map-status listener; the listener is registered
 * in onCreate, dropped in onStop and registered again on restart.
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
import android.widget.Button;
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
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.view.MyIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller gets the chosen place from the application object, not from a result Intent, since
 * setResult is called without data.
 */
public class GetLocationFromMapActivity extends BaseActivity {
	private ImageView imgLeft;
	private ImageView imgRight;
	private LinearLayout layoutRoot;
	/**
	 * Static, so all instances share one client; requestLocClick is the only code here that uses
	 * it.
	 */
	public static LocationClient mLocationClient = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "fromad" extra counts as true; the flag only picks the label of the popup's
		// button.
		fromadd=this.getIntent().getBooleanExtra("fromad", true);
		setContentView(R.layout.getlocationfrommap);
		initViews();
		initEvents();
	}

	private void initViews() {
		layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.VISIBLE);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		poinametext=(EditText)findViewById(R.id.poiname);
		poinametext.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			   	@Override  
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Does the same search as the search icon. Returning false lets the field also
					// handle the action in its usual way.
					poinm=poinametext.getText().toString();
					// Asks for the first page, up to 50 results, in a fixed city. The answer comes
					// later in onGetPoiResult, which filters on poinm, so poinm must be set before
					// this call. poiSearch is created further down in initViews, which is fine
					// because this runs only on a user action after setup.
					poiSearch.searchInCity(new PoiCitySearchOption().city("海安").pageCapacity(50).keyword(poinm).pageNum(0));
					return false;
				}
		   }); 
		searchPoi=(ImageView)findViewById(R.id.aax);
		searchPoi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				poinm=poinametext.getText().toString();
				poiSearch.searchInCity(new PoiCitySearchOption().city("海安").pageCapacity(50).keyword(poinm).pageNum(0));
			}
		});
		fromedit=(EditText)findViewById(R.id.item_popupwindows_fromaddress);
		toedit=(EditText)findViewById(R.id.item_popupwindows_toaddress);
		mapView =(MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("附近");
		// Until a fix arrives or the user pans, the map opens on the default lat and lng fields at
		// zoom 16.
		LatLng point = new LatLng(lat,lng);
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(point)
		.zoom(zoom)
		.build();
		
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
		.newMapStatus(mMapStatus);

		mBaiduMap.setMapStatus(mMapStatusUpdate);
	

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			public boolean onMarkerClick(final Marker marker) {
				try {
					// Closes any open popup first, so only one shows at a time.
					mBaiduMap.hideInfoWindow(); 
					showMarker(marker);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

			private void showMarker(final Marker marker) {

				View view = LayoutInflater.from(mContext).inflate(R.layout.markershowchose, null);
				TextView textView = (TextView) view.findViewById(R.id.markercontent);
				textView.setText(marker.getTitle());
				Button fromtobt = (Button) view.findViewById(R.id.frombt);
				if(fromadd){
					fromtobt.setText("出发");
				}else{
					fromtobt.setText("去这儿");
				}
				// The place is taken when the popup opens, so a later search that rebuilds the lists
				// can't change it. markerList and infos are always added to and removed from in
				// step, so position i in one matches position i in the other.
				final PoiInfo info=infos.get(markerList.indexOf(marker));
				fromtobt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//换值
						((CrashApplication)getApplication()).setPoiInfo(info);
						// RESULT_OK is sent without an Intent; the place goes through the
						// application object, set just above.
						GetLocationFromMapActivity.this.setResult(RESULT_OK);
						finish();
					}
				});
				
				InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(),
						0);

				mBaiduMap.showInfoWindow(infoWindow);

			}

		});
		poiSearch = PoiSearch.newInstance();  
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
			public void onGetPoiResult(PoiResult result) {
				if (result != null) {
					// poiInfos keeps the whole unfiltered list. The right header icon passes this
					// list on, while only matching entries get markers.
					poiInfos = result.getAllPoi();
					if (poiInfos != null) {
						int n = markerList.size();
						// Walks backwards, so removing index i never shifts entries not yet
						// visited. Each step removes the overlay from the map and the entry at the
						// same index in both lists, which keeps them parallel.
						for (int i = n - 1; i >= 0; i--) {
							markerList.get(i).remove();
							markerList.remove(i);
							infos.remove(i);
						}
						for (PoiInfo poiInfo : poiInfos) {
							// Matches the keyword against name and address joined with nothing
							// between them. Name "Park" and address "East Rd" give "ParkEast Rd",
							// so the keyword "kE" matches across the join. A null part joins as
							// the text "null".
							String poiname=""+poiInfo.name+poiInfo.address;
							if(poiname.indexOf(poinm)!=-1){
							 LatLng p1 = new LatLng(poiInfo.location.latitude,poiInfo.location.longitude);
								BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.da_marker_red);
								OverlayOptions options = new MarkerOptions().position(p1)
										.icon(icon);
								Marker marker = (Marker) mBaiduMap.addOverlay(options);
								// The title is the POI name, which the popup shows.
								marker.setTitle(poiInfo.name);
								markerList.add(marker);
								infos.add(poiInfo);
							}
						}
						
					}
				}

			}
		});
		coder= GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
			// Clears and redraws the markers in the same way as the POI search, but from the
			// reverse-geocode POI list. A null result throws before anything changes; the
			// exception is caught and printed, and the markers stay as they were.
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try{
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					poiInfos = result.getPoiList();
					if (poiInfos != null) {
						int n = markerList.size();
						for (int i = n - 1; i >= 0; i--) {
							markerList.get(i).remove();
							markerList.remove(i);
							infos.remove(i);
						}
						for (PoiInfo poiInfo : poiInfos) {
							String poiname=""+poiInfo.name+poiInfo.address;
							// Filters on the same keyword as the last POI search.
							if(poiname.indexOf(poinm)!=-1){
							 LatLng p1 = new LatLng(poiInfo.location.latitude,poiInfo.location.longitude);
								BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.da_marker_red);
								OverlayOptions options = new MarkerOptions().position(p1)
										.icon(icon);
								Marker marker = (Marker) mBaiduMap.addOverlay(options);
								marker.setTitle(poiInfo.name);
								markerList.add(marker);
								infos.add(poiInfo);
							}
						}
						
					}
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			@Override
			public void onMapDoubleClick(LatLng point) {
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new  BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Saves the view each time the map stops moving. A later fix then recentres at the
				// zoom the user chose, and lat and lng hold the last centre.
				zoom=mapStatus.zoom;
				lat=mapStatus.target.latitude;
				lng=mapStatus.target.longitude;
			}
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	}
	
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		
		// locationService belongs to the application object, so other screens share it. The
		// listener added here is removed in onStop.
		locationService = ((CrashApplication) getApplication()).locationService;
	    //注册监听

		locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		mi=new MyIcon(this);
		// Lays MyIcon over the whole window at full width and height, on top of the layout set in
		// onCreate.
		this.getWindow().addContentView(mi, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT));
		nowPlace=(ImageView)findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fix arrives in mListener, which stops the service again after the first
				// callback.
				isRequest = true;
				locationService.start();
				Toast.makeText(GetLocationFromMapActivity.this, "正在定位...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Uses the static client, not locationService. mLocationClient starts as null, so it must be
	 * set before this runs.
	 */
	public void requestLocClick() {
        isRequest = true;
        mLocationClient.start();
        mLocationClient.requestLocation();
        Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;
		case R.id.imgRight:
			// Passes the full result list to PoiListActivity through the application object.
			// poiInfos is null before any search. A failure to start is caught and printed.
			Intent intent=new Intent(mContext,PoiListActivity.class);
			((CrashApplication)getApplication()).setPoiinfos(poiInfos);
			try{
				startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fetches the service again, adds the listener and resets the options to the service
		// defaults after coming back from another screen.
		locationService = ((CrashApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		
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
		// Clears flag and interrupts thread if one was started, before the map and the searches
		// are released.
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
		// The listener is dropped and location stopped whenever the screen is hidden. onRestart
		// and onActivityResult register the listener again.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}
	
	private EditText fromedit;
	private EditText toedit;
	
	/**
	 * Holds the last full result list from either listener.
	 */
	List<PoiInfo> poiInfos;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private Marker marker1;
 
	PoiSearch poiSearch;
	
	GeoCoder coder;
	boolean fromadd=true;
	
	MyIcon mi;

	private LocationSer locationService;
	
	boolean isRequest = false;
	private ImageView nowPlace;
	LocationManager locationManager;
	boolean isFirstLoc = true;// 是否首次定位
	LatLng nowtg;
	/**
	 * Default map centre, replaced by a fix or by the centre the map stops on.
	 */
	Double lng=120.472443;
	Double lat=32.551424;
	/**
	 * Both lists are emptied and refilled by each result listener.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	private List<PoiInfo> infos=new ArrayList<PoiInfo>();
	EditText poinametext;
	ImageView searchPoi;
	/**
	 * The last keyword typed, which both result listeners filter on. It stays null until the first
	 * search.
	 */
	private String poinm;
	
	private Thread thread;
	
	/**
	 * Starting zoom, updated each time the map stops moving.
	 */
	float zoom=16;
	boolean flag=true;
	/**
	 * Message code -1 shows the loading dialog. Code 1 hides it and shows a no-results toast, and
	 * codes 3, 4 and 5 hide it and show the same server-error toast. Other codes do nothing.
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
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			case 5:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	public PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	};
	private View.OnClickListener headLayoutOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};

	/**
	 * Code 1 shows the loading dialog, and code 3 hides it and shows a server-error toast. Code 9
	 * only shows an address-lookup failure toast and leaves the dialog as it is.
	 */
	private Handler callTaxiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().show();
				break;
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			case 9:
				Toast.makeText(mContext, "获取地址信息失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/*****
	 * 
	 * 定位结果回调，在此方法中处理定位结果
	 * 
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or a failed one (any type but a GPS or network fix) leaves the map
			// where it is. The service is still stopped below.
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
				// The fix replaces the stored centre, and the map moves there at the saved zoom.
				lat=location.getLatitude();
				lng=location.getLongitude();
				nowtg = new LatLng(lat,lng);
				MapStatus mMapStatus = new MapStatus.Builder()
				.target(nowtg)
				.zoom(zoom)
				.build();
				
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				
			}
			// Runs after every callback, good or bad, so each start gives at most one fix.
			locationService.stop();
		}
	};

	View.OnClickListener phonecall = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Calls the number shown on the tapped TextView; empty text does nothing. ACTION_CALL
			// dials at once, which needs Android's CALL_PHONE permission.
			String pn = (String) ((TextView) v).getText();
			if (pn != null && !pn.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pn));
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Sets up the map like initViews, but first runs the start point through CoordinateConverter.
	 * Its marker popup only shows the title and has no button for choosing the place.
	 */
	private void initmap() {
		mapView =(MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		LatLng point = new LatLng(lat,lng);
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(point);
		LatLng nowPoint=converter.convert();
		
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(nowPoint)
		.zoom(zoom)
		.build();
		
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
		.newMapStatus(mMapStatus);

		mBaiduMap.setMapStatus(mMapStatusUpdate);
		

		// If this runs after initViews, it replaces the marker-click listener set there, and the
		// popups can then no longer return a place.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			public boolean onMarkerClick(final Marker marker) {
				try {
					mBaiduMap.hideInfoWindow(); 
					showMarker(marker);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

			private void showMarker(final Marker marker) {
				if (marker.getTitle() == null || "".equalsIgnoreCase(marker.getTitle())){
					return;
				}
				View view = LayoutInflater.from(mContext).inflate(R.layout.markershow, null);
				TextView textView = (TextView) view.findViewById(R.id.markercontent);
				textView.setText(marker.getTitle());
				
				InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(),0);
				mBaiduMap.showInfoWindow(infoWindow);

			}

		});
		
	}

}
