/*
 * Shows live vehicle positions for one direction of a bus line, either as a vertical station list
 * or on a map, and alerts the user when the first vehicle ahead of a chosen waiting station comes
 * within a chosen number of stops. onCreate builds the line and its stations from the intent
 * extras, then initViews, initEvents, initDatas and initSpinners wire the widgets; the
 * waiting-station spinner's listener starts a ThreadShow polling thread. Every ten seconds that
 * thread posts message 1, which records the waiting station, and queues a findCarDetail request
 * whose response is posted as message 2, which redraws the list rows or the bus markers and may
 * fire the alert. The reverse button fetches the opposite direction's line and stations, swaps
 * lineListDetailDomain and zsjtStationDomains, reruns the init steps and restarts polling. The
 * collect checkbox stores or deletes the line and direction in the local favourites table.
 */
package com.zendetro.traffic.dt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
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
import com.devsmart.android.ui.HorizontialListView;
import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.datas.CollectLineDomain2;
import com.zendetro.traffic.dt.datas.DatabaseHelper;
import com.zendetro.traffic.dt.domain.LineListDetailDomain;
import com.zendetro.traffic.dt.domain.LineListDomain;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDomain;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.CrashHandler;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.xnyl.hessian.domain.VCarStationDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRTtime2 extends BaseActivity {

	/**
	 * Station names in list order, filled by initDatas. The field is static, so every instance of
	 * this screen shares it and each initDatas call replaces it. The selection listener turns a
	 * spinner position into a name through it, and mAdapter takes its count from its length.
	 */
	private static String[] dataObjects = null;

	ImageView reflush;
	private ImageView nowPlace;
	LinearLayout busstationmaplayout;

	/**
	 * True while the map layout is shown. Message 2 then redraws the bus markers instead of
	 * rebuilding the station list, and it skips grouping vehicles by station.
	 */
	private boolean ismap = false;
	private ImageView alarmbt;
	EditText poinametext;
	/**
	 * Bus markers added by initbusposition. Each call removes all of them and rebuilds the list,
	 * so only the latest poll's vehicles stay on the map.
	 */
	private List<Marker> buses = new ArrayList<Marker>();
	private List<Marker> busestext = new ArrayList<Marker>();
	private Bitmap imgMarker;
	private RelativeLayout topbar;
	private HorizontialListView listview;
	private LocationSer locationService;
	
	LinearLayout busstationlistlayout;
	
	/**
	 * Marker for the device's own location. The location listener removes the previous one before
	 * adding the next, so at most one is on the map.
	 */
	Marker nowplace;
	private Marker nowplc;

	/**
	 * Every overlay that initmapstation adds (station markers, name labels and the line), kept so
	 * that the next call can remove them all.
	 */
	private List<Overlay> stations = new ArrayList<Overlay>();
	/**
	 * Station markers keyed by station index id; a repeated id replaces the earlier entry.
	 */
	private Map<String, Marker> stationsm = new HashMap<String, Marker>();

	/**
	 * Markers from the last place search. Both search triggers remove them before they start a new
	 * search.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	
	LatLng nowtg;
	
	/**
	 * Zoom level used each time the map is recentred: when it is built, on a location fix, and on
	 * a new waiting station.
	 */
	float zoom = 16;

	/**
	 * Map centre used before any location fix. The location listener and the choice of a new
	 * waiting station (once the map exists) overwrite it, so initmap centres on the latest value.
	 */
	Double lng  = 120.327035;
	Double lat  = 32.872775;
	ImageView searchPoi;
	List<PoiInfo> poiInfos;
	PoiSearch poiSearch;
	private String poinm;
	GeoCoder coder;

	// 地图start
	private MapView mapView;

	private BaiduMap mBaiduMap;
	// 地图end
	/** 线路名称、线路运营时间 */
	private TextView line_name = null;
	private TextView line_time = null;

	/** 所在车站、提醒方式、提醒触发距离 */
	private Spinner waitingStationSpinner = null;
	// 提醒方式
	private Spinner remindSpinner = null;
	// 提醒距离
	private Spinner distanceSpinner = null;

	/** 最近公交信息 */
	private TextView nearBusInfo = null;

	private ArrayAdapter<CharSequence> waitingStationAdapter = null;
	private ArrayAdapter<CharSequence> remindAdapter = null;
	private ArrayAdapter<CharSequence> distanceAdapter = null;

	private List<CharSequence> stationNameList = new ArrayList<CharSequence>();

	/**
	 * Vehicles grouped by station name, in/out status and station index joined with underscores,
	 * e.g. "X_1_5". It is rebuilt on each message 2 and filled only in list view. The list rows
	 * look up status 1 for the count on the station row and status 0 for the extra row below it.
	 */
	private Map<String, List<VCarStationDomain>> stationbusmap = new HashMap<String, List<VCarStationDomain>>();
	
	private List<CharSequence> remindList = new ArrayList<CharSequence>();
	private List<CharSequence> distanceList = new ArrayList<CharSequence>();
	
	private LinearLayout stationbusLayOut;
	
	/**
	 * The map and its markers are built once, on the first switch to map view; a reverse redraws
	 * the stations. onDestroy releases the map only when this is set.
	 */
	private boolean maploaded = false;

	/**
	 * Line and direction on show. The direction is a string ("1" or "2") and is parsed with new
	 * Integer wherever stored data is keyed by it, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private LineListDetailDomain lineListDetailDomain;
	/**
	 * Stations of the current direction, in order. A list position equals the waiting-spinner
	 * position and equals the row number shown minus one.
	 */
	List<StationListDetailDomain> zsjtStationDomains;
	
	/**
	 * Latest parsed findCarDetail response, written by the request listener and read by message 2.
	 * It stays null until the first accepted response, and message 2 returns early until then.
	 */
	private VCarStationListDomain carStationListDomain;
	List<VCarStationDomain> carStationDomains;
	
	/**
	 * Current polling thread. Each place that starts a new one interrupts this one first.
	 */
	private Thread thread;
	
	/**
	 * Text for nearBusInfo, rebuilt on each message 2: one line for each vehicle still ahead of
	 * the waiting station, each line starting with a newline.
	 */
	private String businfoM = "";
	
	private int lastZhan1 = -1;
	private int lastZhan2 = -1;
	private int lastZhan3 = -1;
	private int lastZhan4 = -1;
	/**
	 * Spinner position handled by the previous message 1, or -1 before the first. When the
	 * position changes, the alert latch is reset.
	 */
	private int lastLocation = -1;
	/** Vibrator */
	private Vibrator vib; // 震动
	private SoundPool pool; // 提示音

	/**
	 * Id of the alert sound loaded into pool. It is reloaded whenever pool is recreated on a
	 * reverse.
	 */
	private int sourceid;
	private String selectStop;

	/**
	 * Stops between the first vehicle still ahead and the waiting station, counted afresh on
	 * each poll; -1 when no vehicle is ahead.
	 */
	private int numZhanbus1 = -1;

	/**
	 * Alert latch. Firing an alert sets it, so the polls after that stay silent until the waiting
	 * station changes or the direction is reversed.
	 */
	private Boolean isnoise = false;

	private CheckBox checkBoxCollect;

	private int currentPosition;

	/**
	 * Station index id of the waiting station. Message 2 subtracts each vehicle's index from it to
	 * count the stops left.
	 */
	private int currentStationNo;
	
	/**
	 * Created on the main thread during construction, so messages posted from the polling thread
	 * are handled on the UI thread. Message 1 records the waiting station; message 2 renders the
	 * latest vehicle positions and may fire the alert.
	 */
	Handler busHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				//更新位置
				currentPosition = waitingStationSpinner.getSelectedItemPosition();
				if (lastZhan1 != -1) {
					changeimg(lastZhan1, 0);
				}
				if (lastZhan2 != -1) {
					changeimg(lastZhan2, 0);
				}
				if (lastZhan3 != -1) {
					changeimg(lastZhan3, 0);
				}
				if (lastZhan4 != -1) {
					changeimg(lastZhan4, 0);
				}
				// The alert latch is reset when the user moves to a different waiting station
				// (a reverse resets it too).
				if (lastLocation != -1 && lastLocation != currentPosition) {
					changeimg(lastLocation, 0);
					isnoise = false;
				}
				lastLocation = currentPosition;
				changeimg(currentPosition, 2);
				
				// The index id must be numeric, because parseInt throws otherwise and the
				// exception leaves handleMessage.
				currentStationNo = Integer.parseInt(zsjtStationDomains.get(currentPosition).getStationIndexId());
				selectStop = String.valueOf(currentStationNo);
			} else if (msg.what == 2) {
				if (carStationListDomain == null) {
					return;
				}
				// A null data list counts as no vehicles, so the grouping and the redraw still
				// run, over an empty list.
				carStationDomains = carStationListDomain.getDataList();
				if (carStationDomains == null) {
					carStationDomains = new ArrayList<VCarStationDomain>();
				}
				
				businfoM = "";
				int busStationNo;
				int numZhan;
				
				// A new map is built for each message, so vehicles from the previous poll do not
				// carry over into the list.
				stationbusmap = new HashMap<String, List<VCarStationDomain>>();
				// busCount counts vehicles ahead; only the first two get a label. numZhanbus1
				// starts at -1 so that a poll with no vehicle ahead cannot fire the alert.
				int busCount = 0;
				numZhanbus1 = -1;
				// A vehicle whose station index is missing or no number is skipped.
				try {
					for (int y = 0, rsize = carStationDomains.size(); y < rsize; y++) {
						VCarStationDomain domaintemp = carStationDomains.get(y);
						
						String stationIndex = domaintemp.getStationindex();
						String busName = domaintemp.getCarno();
						String nameZhan = domaintemp.getStationName();
						try {
							busStationNo = Integer.parseInt(stationIndex);
						} catch (NumberFormatException e) {
							continue;
						}
						// Stops left. For example, a waiting station at index 12 and a vehicle at
						// index 9 give 3. Zero or a negative value means the vehicle is at or past
						// the station, so it is left out of the text.
						numZhan = currentStationNo - busStationNo;
						if (numZhan > 0) {
							// For 3 stops, car A and station B this gives "3站（A，B 站）".
							String businfo = numZhan + "站（" + busName + "，" + nameZhan + " 站）";
							// Labels follow the server's order, not the value of numZhan: the
							// first vehicle ahead in the response is called nearest and sets
							// numZhanbus1, the second is called next, and later ones get no
							// prefix.
							if (busCount == 0) {
								businfo = "最近公交：" + businfo;
								numZhanbus1 = numZhan;
							} else if (busCount == 1) {
								businfo = "下一公交：" + businfo;
							}
							businfoM = businfoM + "\n" + businfo;
							busCount ++;
						}
						
						// Grouping is needed only for the list rows; the map path draws straight
						// from carStationDomains.
						if (!ismap) {
							if (stationbusmap.get(domaintemp.getStationName() + "_" + domaintemp.getInoutstatus() + "_" + domaintemp.getStationindex()) == null) {
								List<VCarStationDomain> carStationDomains2 = new ArrayList<VCarStationDomain>();
								carStationDomains2.add(domaintemp);
								stationbusmap.put(domaintemp.getStationName() + "_" + domaintemp.getInoutstatus() + "_" +domaintemp.getStationindex(), carStationDomains2);
							} else {
								stationbusmap.get(domaintemp.getStationName() + "_" + domaintemp.getInoutstatus() + "_" + domaintemp.getStationindex()).add(domaintemp);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Row that gets the location icon: the stored waiting position for this line and
				// direction, or the last station when the getter returns -1. The getter is called
				// twice.
				int wtstationNo;
				if (dpf.getWaitStationNo(lineListDetailDomain.getLineId(),
						new Integer(lineListDetailDomain.getDirection())) != -1) {
					wtstationNo = dpf.getWaitStationNo(lineListDetailDomain.getLineId(), new Integer(lineListDetailDomain.getDirection()));
				} else {
					wtstationNo = zsjtStationDomains.size() - 1;
				}
				
				// On the map only the markers are redrawn; the list keeps its last build.
				if (ismap) {
					initbusposition();
				} else {
					//进行listview的刷新
					stationbusLayOut.removeAllViews();
					for (int j = 0; j < zsjtStationDomains.size(); j ++) {
						StationListDetailDomain stationListDetailDomain = zsjtStationDomains.get(j);
						String stationName = stationListDetailDomain.getStationName();
						List<VCarStationDomain> inBuses = new ArrayList<VCarStationDomain>();
						if (stationbusmap.get(stationName + "_" + 1 + "_" +stationListDetailDomain.getStationIndexId()) != null) {
							inBuses = stationbusmap.get(stationName + "_" + 1 + "_" +stationListDetailDomain.getStationIndexId());
						}
						List<VCarStationDomain> outBuses = new ArrayList<VCarStationDomain>();
						if (stationbusmap.get(stationName + "_" + 0 + "_" +stationListDetailDomain.getStationIndexId()) != null) {
							outBuses = stationbusmap.get(stationName + "_" + 0 + "_" +stationListDetailDomain.getStationIndexId());
						}
						
						LinearLayout stationRow = new LinearLayout(BusRTtime2.this);
						stationRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,150));
						stationRow.setOrientation(LinearLayout.HORIZONTAL);
						stationRow.setGravity(Gravity.CENTER_VERTICAL);
						ImageView roadImage = new ImageView(BusRTtime2.this);
						
						roadImage.setLayoutParams(new LayoutParams(100,LayoutParams.MATCH_PARENT));
						roadImage.setBackground(getResources().getDrawable(R.drawable.road_bg));
						
						// j is a list position, compared with the stored spinner position.
						if (j == wtstationNo) {
							roadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location2_online));
						}
						stationRow.addView(roadImage);
						TextView stationNoText = new TextView(BusRTtime2.this);
						stationNoText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						stationNoText.setBackground(getResources().getDrawable(R.drawable.circul_textview));
						stationNoText.setGravity(Gravity.CENTER);
 						stationNoText.setSingleLine(true);
						// Rows are numbered from 1, so position j shows j + 1.
						stationNoText.setText(String.valueOf(j + 1));
						stationNoText.setTextColor(getResources().getColor(R.color.white));
						stationNoText.setTextSize(20);
						String bufinfo = "";
						TextView stationText = new TextView(BusRTtime2.this);
						// A station with vehicles at it (status 1) gets a green background and a
						// count suffix, e.g. "(当前有2辆车进站)" for two vehicles.
						if (inBuses.size() > 0) {
							bufinfo = "(当前有" + inBuses.size() + "辆车进站)";
							stationText.setBackgroundColor(Color.parseColor("#C2F8D8"));
							stationText.setTextColor(Color.parseColor("#108A40"));
						}
						stationText.setText(stationName + bufinfo);
						stationText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						stationText.setGravity(Gravity.CENTER_VERTICAL);
						stationText.setTextSize(18);
						stationRow.addView(stationNoText);
						stationRow.addView(stationText);
						stationbusLayOut.addView(stationRow);
						
						// One row for each vehicle at the station: road strip, an invisible spacer
						// the width of the number column, a bus icon and the car number.
						if (inBuses.size() > 0) {
							for (VCarStationDomain vCarStationDomain : inBuses) {
								LinearLayout busRow = new LinearLayout(BusRTtime2.this);
								busRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
								busRow.setOrientation(LinearLayout.HORIZONTAL);
								busRow.setGravity(Gravity.CENTER_VERTICAL);
								ImageView busRoadImage = new ImageView(BusRTtime2.this);
								
								busRoadImage.setLayoutParams(new LayoutParams(100,LayoutParams.MATCH_PARENT));
								busRoadImage.setBackground(getResources().getDrawable(R.drawable.road_bg));
								
								busRow.addView(busRoadImage);
								TextView spacerText = new TextView(BusRTtime2.this);
								spacerText.setLayoutParams(new LayoutParams(100,LayoutParams.WRAP_CONTENT));
								spacerText.setGravity(Gravity.CENTER_VERTICAL);
								spacerText.setVisibility(View.INVISIBLE);
								busRow.addView(spacerText);
								ImageView busImage = new ImageView(BusRTtime2.this);
								busImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
								busImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location_bus3));
								busRow.addView(busImage);
								TextView busText = new TextView(BusRTtime2.this);
								busText.setText(vCarStationDomain.getCarno());
								busRow.addView(busText);
								
								stationbusLayOut.addView(busRow);
							}
						}
						LinearLayout outRow = new LinearLayout(BusRTtime2.this);
						outRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,80));
						outRow.setOrientation(LinearLayout.HORIZONTAL);
						outRow.setGravity(Gravity.CENTER_VERTICAL);
						ImageView outRoadImage = new ImageView(BusRTtime2.this);
						
						outRoadImage.setLayoutParams(new LayoutParams(100,LayoutParams.MATCH_PARENT));
						outRoadImage.setBackground(getResources().getDrawable(R.drawable.road_bg));
						outRow.addView(outRoadImage);
						// The extra row is added only when a vehicle with status 0 is at this
						// station, and it shows one bus icon however many vehicles there are.
						if (outBuses.size() > 0) {
							String outCarNos = "";
							for (VCarStationDomain vCarStationDomain2 : outBuses) {
								outCarNos = outCarNos + vCarStationDomain2.getCarno();
							}
							outRoadImage.setImageDrawable(getResources().getDrawable(R.drawable.bus_icon_1));
							stationbusLayOut.addView(outRow);
						} 
					}
				}
				
				// The alert fires when the nearest vehicle ahead is 1 to N stops away, where N is
				// the distance spinner position + 1. Position 2 ("三站") fires at 1, 2 or 3 stops.
				// It fires once for each waiting station.
				if (carStationDomains != null && !carStationDomains.isEmpty()) {
					// 更新首页信息
					nearBusInfo.setText(businfoM);
					
					// 报警条数小于输入条数
					if (numZhanbus1 <= (distanceSpinner.getSelectedItemPosition() + 1) && numZhanbus1 > -1
							&& !isnoise) {
						//根据提醒方式，来触发
						isnoise = true;
						setListenType();
					}
					mAdapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Queues a findCarDetail request for the current line. On result code 100 or 101 the parsed
	 * response is stored and message 2 is posted. Any other code, or a network error, leaves
	 * carStationListDomain and the display unchanged. It is called from the polling thread; Volley
	 * runs the listeners on the main thread.
	 */
	private void getBuses(final String lineid, final String busno) {
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						Log.i(getClass().getName(), "车辆位置：response=" + response);
						
						carStationListDomain = ((CrashApplication) getApplication()).getGson().fromJson(response,
								VCarStationListDomain.class);
						
						if ("100".equalsIgnoreCase(carStationListDomain.getResultCode())
								|| "101".equalsIgnoreCase(carStationListDomain.getResultCode())) {
							Message message2 = new Message();
							message2.what = 2;
							busHandler.sendMessage(message2);
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				}) {
					@Override
					public byte[] getBody() {
						String requestStr = "{\"Info\":[{\"MethodName\":\"findCarDetail\",\"lineId\":\"" + lineListDetailDomain.getLineId() + "\",\"carNo\":\"\"}]}";
						Log.i(getClass().getName(), "requestStr=" + requestStr);
						return requestStr.getBytes();
					}
				};
				
				// Timeout of 5000 ms, one retry and a backoff multiplier of 1.0. Caching is off,
				// so each poll goes to the server.
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
						1, 1.0f));
				// Tagged with this activity's class name, so all of this screen's requests share
				// one tag in the queue.
				stringRequest.setTag(getClass().getName());
				stringRequest.setShouldCache(false);
				((CrashApplication) getApplication()).getQueue().add(stringRequest);
	}
	
	/**
	 * Fires the alert in the mode chosen in remindSpinner: position 0 vibrates for 3 s and plays
	 * the sound, 1 only plays it, 2 only vibrates, and any other position (3, silent) only shows
	 * the toast. Every mode shows the same toast.
	 */
	public void setListenType() {
		if (remindSpinner.getSelectedItemPosition() == 0) {
			//元素震动、提示音
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			vib.vibrate(3000);
			// Full volume on both channels, priority 0 and loop 4, so the sound plays five times
			// at normal rate.
			pool.play(sourceid, 1, 1, 0, 4, 1.0F);
		} else if (remindSpinner.getSelectedItemPosition() == 1) {//响铃
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			pool.play(sourceid, 1, 1, 0, 4, 1.0F);
		} else if (remindSpinner.getSelectedItemPosition() == 2) {//震动
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			vib.vibrate(3000);
		} else {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Expects the station list and the line as Serializable extras, or the line and its Hessian
	 * stations under the keys of BusLineListActivity and BusCollectActivity.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Installed before any other setup, so a crash in the steps below reaches the crash
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

		Intent intent = getIntent();
		zsjtStationDomains = (List<StationListDetailDomain>) intent
				.getSerializableExtra("stationListDetailDomains");
		lineListDetailDomain = (LineListDetailDomain) intent
				.getSerializableExtra("LineListDetailDomain");
		// BusLineListActivity and BusCollectActivity send the line under "lineid", "linename",
		// "linedir" (1 up, 2 down), "startEndTime" ("start-end", two halves of one length) and its
		// Hessian stations under "linestations".
		if (lineListDetailDomain == null) {
			lineListDetailDomain = new LineListDetailDomain();
			lineListDetailDomain.setLineId(intent.getStringExtra("lineid"));
			lineListDetailDomain.setLineName(intent.getStringExtra("linename"));
			lineListDetailDomain.setDirection(String.valueOf(intent.getIntExtra("linedir", 1)));
			String startEndTime = intent.getStringExtra("startEndTime");
			// The string is cut at half its length and one separator character is skipped. For
			// example, "06:00-18:30" (11 characters) gives the start "06:00" and the end "18:30".
			lineListDetailDomain.setStartTime(startEndTime.substring(0, startEndTime.length() / 2));
			lineListDetailDomain.setEndTime(startEndTime.substring(startEndTime.length() / 2 + 1));
			zsjtStationDomains = new ArrayList<StationListDetailDomain>();
			for (ZsjtStationDomain station : (List<ZsjtStationDomain>) intent.getSerializableExtra("linestations")) {
				StationListDetailDomain stationListDetailDomain = new StationListDetailDomain();
				stationListDetailDomain.setStationIndexId(station.getStano());
				stationListDetailDomain.setStationName(station.getStaname());
				zsjtStationDomains.add(stationListDetailDomain);
			}
			// The station list must not be empty, since get(0) is read for the start station.
			lineListDetailDomain.setStartStation(zsjtStationDomains.get(0).getStationName());
			lineListDetailDomain.setEndStation(zsjtStationDomains.get(zsjtStationDomains.size() - 1).getStationName());
		}
		// A layout failure is only printed; the init calls below would then fail on missing views,
		// and that failure is caught in turn.
		try {
			setContentView(R.layout.rttime_zp2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The order matters: initViews finds the widgets the others use, and initDatas fills the
		// lists that initSpinners binds. An exception skips the remaining steps but does not end
		// onCreate.
		try {
			initViews();
			initEvents();
			initDatas();
			initSpinners();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 第一个参数为同时播放数据 第二个参数为声音类型，第三个参数 为声音质量
		sourceid = pool.load(this, R.raw.gps, 0); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
		
		// 保存/删除收藏
		try {
			// Ticks the checkbox when a favourite with the id "lineId|direction" is stored. The
			// match uses list.contains, so it depends on CollectLineDomain2's equals.
			Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(
					mContext).getCollectLineRealTimeDao();
			
			List<CollectLineDomain2> list = dao.queryForAll();
			CollectLineDomain2 collectLine = new CollectLineDomain2();
			collectLine.setId(lineListDetailDomain.getLineId() + "|"
					+ lineListDetailDomain.getDirection());
			collectLine.setLineId(lineListDetailDomain.getLineId());
			collectLine.setDirection(new Integer(lineListDetailDomain.getDirection()));
			collectLine.setLineName(lineListDetailDomain.getLineName());
			collectLine.setLineTime(lineListDetailDomain.getStartTime()
					+ "-" + lineListDetailDomain.getEndTime());
			if (list.contains(collectLine)) {
				checkBoxCollect.setChecked(true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Checking stores the line with createOrUpdate under the id "lineId|direction", e.g.
		// "12|1"; unchecking deletes that record. Fields are read from lineListDetailDomain at
		// click time.
		CompoundButton.OnCheckedChangeListener cblistener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
								.getInstance(mContext).getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
						collectLineDomain2.setId(lineListDetailDomain.getLineId()
								+ "|" + lineListDetailDomain.getDirection());
						collectLineDomain2.setLineId(lineListDetailDomain
								.getLineId());
						collectLineDomain2.setDirection(new Integer(
								lineListDetailDomain.getDirection()));
						collectLineDomain2.setLineName(lineListDetailDomain
								.getLineName());
						collectLineDomain2.setLineTime(lineListDetailDomain
								.getStartTime()
								+ "-"
								+ lineListDetailDomain.getEndTime());

						dao.createOrUpdate(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}

				} else {
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
								.getInstance(mContext).getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
						collectLineDomain2.setId(lineListDetailDomain.getLineId()
								+ "|" + lineListDetailDomain.getDirection());
						collectLineDomain2.setLineId(lineListDetailDomain
								.getLineId());
						collectLineDomain2.setDirection(new Integer(
								lineListDetailDomain.getDirection()));
						collectLineDomain2.setLineName(lineListDetailDomain
								.getLineName());
						collectLineDomain2.setLineTime(lineListDetailDomain
								.getStartTime()
								+ "-"
								+ lineListDetailDomain.getEndTime());

						dao.delete(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			}
		};
		// Attached after the initial setChecked, so restoring the saved state does not write to
		// the table.
		checkBoxCollect.setOnCheckedChangeListener(cblistener);
	}

	/**
	 * Registers mListener with the application's location service and applies its default options.
	 * The location button starts a fix; mListener handles it and then stops the service.
	 */
	private void initEvents() {
		
		
		locationService = ((CrashApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());

		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					locationService.start();
					Toast.makeText(BusRTtime2.this, "正在定位...", Toast.LENGTH_SHORT)
					.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * Finds the widgets and wires the refresh, reverse, map toggle, back, alarm and place-search
	 * controls, then creates the place search. It runs again on a reverse, so each listener is
	 * replaced and the search is created anew.
	 */
	private void initViews() {

		// 返回按钮
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		reflush = (ImageView) findViewById(R.id.reflush);
		// reflush starts the two-step fetch of the opposite direction; see loadLineInfose.
		reflush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 切换到反方向线路
				reflush();
			}
		});
		// 右侧按钮，控制地图是否显示省略号
		final ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.top_icon_map_press);
		// Lets the map toggle icon take its own size rather than the size set in the layout.
		LayoutParams para;
		para = imgRight.getLayoutParams();
        para.height = LayoutParams.WRAP_CONTENT;
        para.width = LayoutParams.WRAP_CONTENT;
        imgRight.setLayoutParams(para);
		
		busstationmaplayout = (LinearLayout) findViewById(R.id.busstationmaplayout);
		busstationlistlayout = (LinearLayout) findViewById(R.id.busstationlistlayout);
		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		
		stationbusLayOut = (LinearLayout) findViewById(R.id.busstationlayout);

		// 查看线路
		line_name = (TextView) findViewById(R.id.rtime_router);
		line_time = (TextView) findViewById(R.id.rtime_startendtime);

		checkBoxCollect = (CheckBox) findViewById(R.id.checkBoxCollect);

		// 所在站点
		waitingStationSpinner = (Spinner) findViewById(R.id.rtime_waitingstation);
		// 提醒方式
		remindSpinner = (Spinner) findViewById(R.id.alert_mode);
		// 提醒触发站点
		distanceSpinner = (Spinner) findViewById(R.id.rtime_stationsalert);
		// 刷新按钮
		findViewById(R.id.refreshbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果线程还在，就直接让线程停止掉
				if (thread != null) {
					// The interrupt ends the old thread's loop.
					thread.interrupt();
				}
				thread = new Thread(new ThreadShow());
				thread.start();
			}
		});
		
		// Switching to the map needs a latitude and longitude for every station; one missing value
		// keeps the list and shows a prompt. The map and its stations are built on the first
		// switch only.
		imgRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ismap) {
					for (StationListDetailDomain stationListDetailDomain : zsjtStationDomains) {
						if (stationListDetailDomain.getLat() == null || stationListDetailDomain.getLon() == null) {
							ToastUtil.showPrompt(mContext, "站点没有位置信息，无法在地图展示");
							return;
						}
					}
					busstationlistlayout.setVisibility(View.GONE);
					imgRight.setImageResource(R.drawable.bus_list_show);
					busstationmaplayout.setVisibility(View.VISIBLE);
					
					ismap = true;
					if (!maploaded) {
						initmap();
						initmapstation();
						maploaded = true;
					}
					
				} else {
					imgRight.setImageResource(R.drawable.top_icon_map_press);
					busstationlistlayout.setVisibility(View.VISIBLE);
					busstationmaplayout.setVisibility(View.GONE);
					// The message is handled after this click returns, when ismap is already
					// false, so it rebuilds the list from the last response.
					Message message = new Message();
					message.what = 2;
					busHandler.sendMessage(message);
					ismap = false;
				}
				// Runs on both switches to redraw the markers from the last response.
				// initbusposition catches its own exceptions, for example when no response has
				// arrived yet.
				initbusposition();
			}
		});

		// 到发车站台 时间、距离提示消息
		nearBusInfo = (TextView) findViewById(R.id.rtime_tostartstation_tips);

		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 报警方式
		alarmbt = (ImageView) findViewById(R.id.alarmbt);
		
		  try { 	
		  alarmbt.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
			}); 
		  }catch (Exception e) {
			  e.printStackTrace();
			  System.out.println(e.getMessage());
		  }
		 
		txtTitle.setText(getResources().getString(R.string.top_title_bus_now));
		
		// 标注输入框
		poinametext = (EditText) findViewById(R.id.poiname);
		// Both the keyboard action and the search icon clear the previous results' markers, hide
		// the keyboard and search for the typed text in the city named here, asking for the first
		// page of up to 50 results. mBaiduMap is null until the map has been shown once. Returning
		// false leaves the action unconsumed.
		poinametext.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 清除地图所有标注
				mBaiduMap.hideInfoWindow();
				int n = markerList.size();
				// Removes from the end, so the indexes stay valid while items are removed.
				for (int i = n - 1; i >= 0; i--) {
					markerList.get(i).remove();
					markerList.remove(i);
				}
				// 隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption())
						.city("海安").pageCapacity(50)
						.keyword(poinm).pageNum(0));
				return false;
			}
		});
		
		searchPoi = (ImageView) findViewById(R.id.aax);
		searchPoi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除地图所有标注
				mBaiduMap.hideInfoWindow();
				int n = markerList.size();
				for (int i = n - 1; i >= 0; i--) {
					markerList.get(i).remove();
					markerList.remove(i);
				}
				// 隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption())
						.city("海安").pageCapacity(50)
						.keyword(poinm).pageNum(0));
			}
		});
		// A reverse runs initViews again: the search made before is released.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		poiSearch = PoiSearch.newInstance();
		// 设置查询结果监听者
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				if (poiResult == null) {
					return;
				}
				poiInfos = poiResult.getAllPoi();
				if (poiInfos == null) {
					return;
				}
				for (PoiInfo poiInfo : poiInfos) {
					// 添加城市站点
					String stationinfo = poiInfo.name + poiInfo.address;
					LatLng p = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
					BitmapDescriptor markerX = BitmapDescriptorFactory.fromResource(R.drawable.da_marker_red);
					OverlayOptions ooASt = new MarkerOptions().position(p).icon(markerX);
					Marker marker = (Marker) (mBaiduMap.addOverlay(ooASt));
					marker.setTitle(poiInfo.name);
					markerList.add(marker);
				}
			}
			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {}
		});
	}

	/**
	 * Fills the station names for the waiting spinner and mAdapter, plus the remind and distance
	 * choices, and writes the line title and the first and last times. When no waiting station is
	 * stored for this line and direction, a station whose name equals Network.findStationName,
	 * which the waiting spinner writes on any line, is stored as the waiting one.
	 */
	private void initDatas() {
		dataObjects = new String[zsjtStationDomains.size()];
		stationNameList = new ArrayList<CharSequence>();
		StationListDetailDomain stationListDetailDomain;
		if (!zsjtStationDomains.isEmpty()) {
			for (int i = 0; i < zsjtStationDomains.size(); i++) {
				stationListDetailDomain = zsjtStationDomains.get(i);
				dataObjects[i] = stationListDetailDomain.getStationName();
				stationNameList.add(stationListDetailDomain.getStationName());
				
				if (dpf.getWaitStationNo(lineListDetailDomain.getLineId(),
						new Integer(lineListDetailDomain.getDirection())) == -1 && Network.findStationName != "" && Network.findStationName.equals(stationListDetailDomain.getStationName().toString())) {
					
					dpf.setWaitStationNo(lineListDetailDomain.getLineId(),
							new Integer(lineListDetailDomain.getDirection()), i);
				}
			}
		}
		// The order matters: setListenType reads positions 0 to 3 as these four modes, and the
		// alert threshold is the distance position + 1 stops.
		remindList.clear();
		remindList.add("震动+响铃提醒");
		remindList.add("只响铃提醒");
		remindList.add("只震动提醒");
		remindList.add("静音");

		distanceList.clear();
		distanceList.add("距离一站提醒");
		distanceList.add("距离二站提醒");
		distanceList.add("距离三站提醒");
		distanceList.add("距离四站提醒");
		distanceList.add("距离五站提醒");

		// For example, line "K1" with direction "1" and stations A and B gives "K1,上行(A-B)". Any
		// direction other than "1" shows 下行.
		line_name.setText(lineListDetailDomain.getLineName()
				+ ","
				+ (lineListDetailDomain.getDirection().equalsIgnoreCase("1") ? "上行"
						: "下行")
				+ "("
				+ lineListDetailDomain.getStartStation()
				+ "-"
				+ lineListDetailDomain.getEndStation() 
				+ ")");

		try {
			// Takes characters 10 to 15, which in a "yyyy-MM-dd HH:mm:ss" string are a space
			// followed by HH:mm. A string shorter than 16 characters throws, and the exception is
			// only printed.
			line_time.setText("首班:"+lineListDetailDomain.getStartTime().substring(10,16)
					+ "\n"
					+ "末班:"+lineListDetailDomain.getEndTime().substring(10,16));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Binds the three spinners. The waiting spinner starts at the stored position, or at the last
	 * station when none is stored. Its listener, which Android also calls for the initial
	 * selection, stores the choice and starts polling.
	 */
	private void initSpinners() {
		// 等待车的站点
		waitingStationSpinner.setPrompt("选择站点");
		waitingStationAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, stationNameList);

		// 设置spinner的下拉样式
		waitingStationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		waitingStationSpinner.setAdapter(waitingStationAdapter);
		waitingStationSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		
		if (dpf.getWaitStationNo(lineListDetailDomain.getLineId(),
				new Integer(lineListDetailDomain.getDirection())) != -1) {
			waitingStationSpinner.setSelection(dpf.getWaitStationNo(lineListDetailDomain.getLineId(),
					new Integer(lineListDetailDomain.getDirection())));
		} else {
			//设置默认终点站
			waitingStationSpinner.setSelection(zsjtStationDomains.size() - 1);
		}
		
		

		// 触发方式
		remindSpinner.setPrompt("提醒方式");
		remindAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, remindList);
		// 设置触发spinner的下拉样式
		remindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		remindSpinner.setAdapter(remindAdapter);
		remindSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener2());

		// 距离
		distanceSpinner.setPrompt("选择距离提醒");
		distanceAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, distanceList);
		// 设置触发距离spinner的下拉样式
		distanceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(distanceAdapter);
		distanceSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener3());
	}
	void changeimg(int index, int image) {
	}
	
	/**
	 * Reports the screen's resume to the analytics agent; it is paired with the onPause report.
	 */
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the place search, the map if it was built, the location listener and the sound
     * pool, then ends polling: clearing flag stops the loop at its next check, and the interrupt
     * wakes a sleeping thread.
     */
    @Override
    public void onDestroy() {
    	poiSearch.destroy();
    	// mapView is assigned only in initmap, so it is null unless the map has been shown.
    	if (maploaded) {
    		mapView.onDestroy();
            mapView = null;
    	}
    	// The application's location service outlives this screen.
    	locationService.unregisterListener(mListener);
    	locationService.stop();
    	pool.release();
    	flag = false;
    	if (thread != null) {
			thread.interrupt();
		}
        super.onDestroy();
    }
	
	/** 创建菜单
	  */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alarmmenue, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/** 菜单项的响应 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.alm1:
			Toast.makeText(this, "alm1", Toast.LENGTH_LONG).show();
			break;
		case R.id.alm2:
			Toast.makeText(this, "alm2", Toast.LENGTH_LONG).show();
			break;
		case R.id.alm3:
			Toast.makeText(this, "alm3", Toast.LENGTH_LONG).show();
			break;
		case R.id.alm4:
			Toast.makeText(this, "alm4", Toast.LENGTH_LONG).show();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Draws the current direction's stations: one marker each (start and end icons for the first
	 * and last), a rotated name label, and one green polyline through all of them in order. Each
	 * coordinate is passed through the map SDK's CoordinateConverter before it is drawn. It needs
	 * mBaiduMap, so it runs after initmap.
	 */
	private void initmapstation() {
		if (stations == null) {
			stations  = new ArrayList<Overlay>();
		}
		// 清除地图所有标注
		int n = stations.size();
		// Clears the previous station markers, labels and line first, so calling this again (after
		// a reverse) does not leave the old direction's on the map.
		for (int i = n - 1; i >= 0; i--) {
			stations.get(i).remove();
			stations.remove(i);
		}
		List<LatLng> pts = new ArrayList<LatLng>();
		for (int i = 0; i < zsjtStationDomains.size(); i ++) {
			StationListDetailDomain stationListDetailDomain = zsjtStationDomains.get(i);
			LatLng p2 = new LatLng(new Double(stationListDetailDomain.getLat()),new Double(stationListDetailDomain.getLon()));
			
			BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_map);
			
			// Each station decodes its bitmap again, and the first and last positions override it.
			// With a single station the end icon is used, because that check runs second.
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.taxi_icon_map);
			
			if (i == 0) {
				imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.bus_zhujietu_start);
			}
			if (i == zsjtStationDomains.size() - 1) {
				imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.bus_zhujietu_end2);
			}
			
			LatLng np = new CoordinateConverter().coord(p2).convert();
			
			BitmapDescriptor marker1x = BitmapDescriptorFactory.fromBitmap(imgMarker);
			
			
			// Anchor (0, 0.5) places the icon's left edge, at its vertical centre, on the station.
			OverlayOptions ooAStx = new MarkerOptions().position(np).anchor(0f, 0.5f).icon(marker1x);
			Marker stationMarker = (Marker) (mBaiduMap.addOverlay(ooAStx));
			stations.add(stationMarker);
			stationsm.put(stationListDetailDomain.getStationIndexId(), stationMarker);
			// Labels and the line are kept in stations too, so the clearing loop above removes
			// them.
			OverlayOptions textOption = new TextOptions()
	        .bgColor(0xAAFFFF00)
	        .fontSize(36) 
	        .fontColor(0xFFFF00FF)
	        .text(stationListDetailDomain.getStationName())
	        .rotate(-30)
	        .position(np);
			stations.add(mBaiduMap.addOverlay(textOption));
			pts.add(np);
		}
		// 画线
		for(LatLng latLng:pts){
			new LatLng(latLng.latitude+0.0004, latLng.longitude+0.0008);
		}
			OverlayOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.green)).width(5).points(pts);
			stations.add(mBaiduMap.addOverlay(ooPolyline));
	}
	
	// 初始化地图
	private void initmap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		// 定义Maker坐标点
		LatLng p2 = new LatLng(lat, lng);
		
		CoordinateConverter converter = new CoordinateConverter().coord(p2);
		LatLng nowP1 = converter.convert();
		MapStatus mMapStatus = new MapStatus.Builder().target(nowP1).zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 根据坐标找地名
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				List<PoiInfo> list = result.getPoiList();
				// 添加当前站点
				String stationName = "";
				for (PoiInfo poiInfo : list) {
					// 添加城市站点
					stationName = poiInfo.name;
				}
			}
		});
		
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				try {
					// 清除地图所有标注
					mBaiduMap.hideInfoWindow();
					showMarker(marker);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Returning false leaves the map's default marker-click handling in place.
				return false;
			}
			
			private void showMarker(Marker marker) {
					if (marker.getTitle() == null || "".equalsIgnoreCase(marker.getTitle())) {
						return;
					}
					//创建InfoWindow展示的view  
	                View view = LayoutInflater.from(mContext).inflate(R.layout.markershow, null);
	                TextView textView= (TextView) view.findViewById(R.id.markercontent);
	                textView.setText(marker.getTitle());
	                //创建InfoWindow  
	                InfoWindow infoWindow = new InfoWindow(view , marker.getPosition() , 0);
	                //显示infoWindow  
	                mBaiduMap.showInfoWindow(infoWindow);
			}
		});
	}
	
/**
 * Handles a new waiting station: publishes its name through Network.findStationName, stores the
 * position for this line and direction, recentres the map on the station if the map is built, and
 * restarts polling so that message 1 picks the station up at once.
 */
public class SpinnerSelectedListener implements OnItemSelectedListener {
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// dataObjects and the spinner share one order, so the position indexes both.
		Network.findStationName = dataObjects[position];

		// 存储用户选择的站点，之后在初始化时，可以自动获取默认站点
		dpf.setWaitStationNo(lineListDetailDomain.getLineId(),
				new Integer(lineListDetailDomain.getDirection()), position);
		//如果线程还在，就直接让线程停止掉
		if (thread != null) {
			thread.interrupt();
		}
		StationListDetailDomain stationListDetailDomain = zsjtStationDomains.get(position);
		if (maploaded) {
			lat  = new Double(stationListDetailDomain.getLat());
	        lng  = new Double(stationListDetailDomain.getLon());
		
			LatLng p2 = new LatLng(lat, lng);
			CoordinateConverter converter = new CoordinateConverter().coord(p2);
			nowtg = converter.convert();
			MapStatus mMapStatus = new MapStatus.Builder().target(nowtg).zoom(zoom).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
		
		thread = new Thread(new ThreadShow());
		thread.start();
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
    }
	public class SpinnerSelectedListener2 implements OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
	}
		public class SpinnerSelectedListener3 implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
	}
		
		/**
		 * Cleared only in onDestroy, which ends any loop at its next check.
		 */
		boolean flag = true;
		
		/**
		 * One polling pass checks the network and Network.busPolling, posts message 1, queues
		 * getBuses and then sleeps for ten seconds.
		 */
		class ThreadShow implements Runnable {
	        @Override
	        public void run() {
	        	while (flag) {
					try {
						if (Network.Check(BusRTtime2.this)) {	
							if (Network.busPolling) {
							// Sent before the request so currentStationNo is set by the time the
							// response's message 2 runs.
							Message message = new Message();
			    	    	message.what = 1;
			    	    	busHandler.sendMessage(message);
							//获取车辆的位置
							getBuses(lineListDetailDomain.getLineId(), "");
							try {
								// An interrupt ends this loop: onDestroy, or a refresh, another
								// waiting station or a reverse, which start the next thread.
								Thread.sleep(10 * 1000);
							} catch (InterruptedException ex) {
								break;
							}
						} else {
							// With no network, or with Network.busPolling false, the thread ends.
							// Polling resumes only when a new thread is started by refresh,
							// station choice or direction swap.
							break;
						}
					} else {
						break;
					}
				 } catch (Exception e) {
					// Network.Check's toast fails off the main thread when there is no
					// network: the thread ends here too.
					e.printStackTrace();
					break;
				}
	        }
	        }
		}			
				//listview内部类
		private BaseAdapter mAdapter = new BaseAdapter()
				{
					@Override
					public int getCount() {
						return dataObjects.length;
					}
					@Override
					public Object getItem(int position) {
						return null;
					}
					@Override
					public long getItemId(int position) {
						return 0;
					}
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View retval = ((LayoutInflater)BusRTtime2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewitem, parent, false);
						
						ImageView image1 = (ImageView) retval.findViewById(R.id.image1);
						image1.setScaleType(ScaleType.FIT_END);
						
						TextView title = (TextView) retval.findViewById(R.id.title);
						
						title.setText(dataObjects[position]);
						return retval;
					}
				};
				
				public void reflush() {
					loadLineInfose();
				}
				
				public static LocationClient mLocationClient = null;
				// 声明mListener对象，定位监听器
				private BDLocationListener mListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						try {
							if (location != null
									&& location.getLocType() != BDLocation.TypeServerError) {
								
								lat = location.getLatitude();
								lng = location.getLongitude();
		
								// 定义Maker坐标点
								nowtg = new LatLng(lat, lng);
								
								// Before the map is first shown only lat and lng are kept;
								// initmap centres on them.
								if (mBaiduMap != null) {
									MapStatus mMapStatus = new MapStatus.Builder().target(nowtg).zoom(zoom).build();
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
									
									mBaiduMap.setMapStatus(mMapStatusUpdate);
									
									// 清除地图所有标注
									if (nowplace != null) {
										nowplace.remove();
									}
									// 构建Marker图标
									BitmapDescriptor marker1x = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_location);
									// 构建MarkerOption，用于在地图上添加Marker
									OverlayOptions ooAStx = new MarkerOptions().position(nowtg).icon(marker1x);
									// 在地图上添加Marker，并显示
									nowplace = (Marker) (mBaiduMap.addOverlay(ooAStx));
								}
								// 读取成功之后，关闭定位
								locationService.stop();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
				/**
				 * First step of a reverse. It shows the loading dialog and asks findLines for the
				 * same line name in the other direction ("1" becomes "2", anything else becomes
				 * "1"). The first line returned goes to getStationsGotoDetail; no line, or an
				 * error, dismisses the dialog and keeps the current direction.
				 */
				private void loadLineInfose() {
					getLoadingProgressDialog().setLoadingText("加载中...");
					progressDialog.show();
					
					StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i(getClass().getName(), "response=" + response);
									LineListDomain lineListDomain = ((CrashApplication) getApplication())
											.getGson().fromJson(response, LineListDomain.class);
									if ("100".equalsIgnoreCase(lineListDomain.getResultCode())
											&& lineListDomain.getDataList().size() > 0) {
										LineListDetailDomain listDetailDomain = lineListDomain.getDataList().get(0);
										getStationsGotoDetail(listDetailDomain);
									} else {
										ToastUtil.showPrompt(mContext, "没有获取到线路信息");
										progressDialog.dismiss();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									progressDialog.dismiss();
								}
							}) {
						@Override
						public byte[] getBody() {
							String direction;
							if(lineListDetailDomain.getDirection().equalsIgnoreCase("1")){
								direction = "2";
							}else{
								direction = "1";
							}
							// For line "K1" shown in direction "1" this is
							// {"Info":[{"MethodName":"findLines","lineName":"K1","direction":"2"}]}.
							String requestStr = "{\"Info\":[{\"MethodName\":\"findLines\",\"lineName\":\"" + lineListDetailDomain.getLineName() + "\",\"direction\":\"" + direction + "\"}]}";
							Log.i(getClass().getName(), "requestStr=" + requestStr);
							return requestStr.getBytes();
						}
					};
					
					stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
							1, 1.0f));
					stringRequest.setTag(getClass().getName());
					stringRequest.setShouldCache(false);
					((CrashApplication) getApplication()).getQueue().add(stringRequest);
				}
				
				/**
				 * Second step of a reverse: asks findStation for the reversed line. A non-empty
				 * list stops the old poller, swaps in the new line and stations, reruns the init
				 * steps, redraws the map stations, recreates the sound pool, resyncs the collect
				 * checkbox and starts a new poller. An empty list, another result code or an error
				 * only dismisses the dialog, so nothing changes.
				 */
				private void getStationsGotoDetail(final LineListDetailDomain reverseLineDomain) {
					StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i(getClass().getName(), "response=" + response);
									StationListDomain stationList = ((CrashApplication) getApplication()).getGson().fromJson(response,
											StationListDomain.class);
									if ("100".equalsIgnoreCase(stationList.getResultCode())) {
										List<StationListDetailDomain> stationListDetailDomains = stationList.getDataList();
										if (stationListDetailDomains.isEmpty()) {
											progressDialog.dismiss();
											ToastUtil.showPrompt(mContext, "没有获取到站点信息");
										} else {
											progressDialog.dismiss();
											
											// Ends the old thread's loop; the new one is started
											// below.
											if (thread != null) {
												thread.interrupt();
											}
											
											// Swapped before the init calls, which read these
											// fields.
											lineListDetailDomain = reverseLineDomain;
											
											zsjtStationDomains = stationListDetailDomains;
											// The waiting station is now on the other direction.
											isnoise = false;
											
											// 请求数据
											try {
												// Same order as in onCreate. Stored waiting
												// positions are keyed by line and direction, so the
												// spinner selects the one stored for the new
												// direction.
												initViews();
												initEvents();
												initDatas();
												initSpinners();
											} catch (Exception e) {
												e.printStackTrace();
												System.out.println(e.getMessage());
											}
											// A map already built shows the new direction's stations
											// in place of the old one's.
											if (maploaded) {
												initmapstation();
											}
											
											// The old pool is released before a new one loads the
											// sound; sourceid must come from the new pool.
											vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
											pool.release();
											pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 第一个参数为同时播放数据 第二个参数为声音类型，第三个参数 为声音质量
											sourceid = pool.load(mContext, R.raw.gps, 0); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
											
											// 保存/删除收藏
											try {
												Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(
														mContext).getCollectLineRealTimeDao();
												
												List<CollectLineDomain2> list = dao.queryForAll();
												CollectLineDomain2 collectLine = new CollectLineDomain2();
												collectLine.setId(lineListDetailDomain.getLineId() + "|"
														+ lineListDetailDomain.getDirection());
												collectLine.setLineId(lineListDetailDomain.getLineId());
												collectLine.setDirection(new Integer(lineListDetailDomain.getDirection()));
												collectLine.setLineName(lineListDetailDomain.getLineName());
												collectLine.setLineTime(lineListDetailDomain.getStartTime()
														+ "-" + lineListDetailDomain.getEndTime());
												// The earlier listener is still attached and reads
												// lineListDetailDomain at call time, so these calls
												// act on the new direction's record. Clearing a
												// ticked box deletes it, and when the query above
												// found it, setChecked(true) writes it back.
												checkBoxCollect.setChecked(false);
												if (list.contains(collectLine)) {
													checkBoxCollect.setChecked(true);
												}
											} catch (SQLException e) {
												e.printStackTrace();
											}
											
											CompoundButton.OnCheckedChangeListener cblistener = new CompoundButton.OnCheckedChangeListener() {
												@Override
												public void onCheckedChanged(CompoundButton buttonView,
														boolean isChecked) {
													if (isChecked) {
														try {
															Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
																	.getInstance(mContext).getCollectLineRealTimeDao();
															CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
															collectLineDomain2.setId(lineListDetailDomain.getLineId()
																	+ "|" + lineListDetailDomain.getDirection());
															collectLineDomain2.setLineId(lineListDetailDomain
																	.getLineId());
															collectLineDomain2.setDirection(new Integer(
																	lineListDetailDomain.getDirection()));
															collectLineDomain2.setLineName(lineListDetailDomain
																	.getLineName());
															collectLineDomain2.setLineTime(lineListDetailDomain
																	.getStartTime()
																	+ "-"
																	+ lineListDetailDomain.getEndTime());

															dao.createOrUpdate(collectLineDomain2);
														} catch (SQLException e) {
															e.printStackTrace();
														}

													} else {
														try {
															Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
																	.getInstance(mContext).getCollectLineRealTimeDao();
															CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
															collectLineDomain2.setId(lineListDetailDomain.getLineId()
																	+ "|" + lineListDetailDomain.getDirection());
															collectLineDomain2.setLineId(lineListDetailDomain
																	.getLineId());
															collectLineDomain2.setDirection(new Integer(
																	lineListDetailDomain.getDirection()));
															collectLineDomain2.setLineName(lineListDetailDomain
																	.getLineName());
															collectLineDomain2.setLineTime(lineListDetailDomain
																	.getStartTime()
																	+ "-"
																	+ lineListDetailDomain.getEndTime());

															dao.delete(collectLineDomain2);
														} catch (SQLException e) {
															e.printStackTrace();
														}

													}
												}
											};
											checkBoxCollect.setOnCheckedChangeListener(cblistener);
											
											// Polling for the new direction starts only after
											// every field and widget has been reset.
											thread = new Thread(new ThreadShow());
											thread.start();
										}
									} else {
										progressDialog.dismiss();
										ToastUtil.showPrompt(mContext, "没有获取到站点信息");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									progressDialog.dismiss();
								}
							}) {
						@Override
						public byte[] getBody() {
							String requestStr = "{\"Info\":[{\"MethodName\":\"findStation\",\"lineName\":\""
									+ reverseLineDomain.getLineName()
									+ "\",\"direction\":\"" + reverseLineDomain.getDirection() + "\"}]}";
							Log.i(getClass().getName(), "requestStr=" + requestStr);
							return requestStr.getBytes();
						}
					};
					
					stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
							1, 1.0f));
					stringRequest.setTag(getClass().getName());
					stringRequest.setShouldCache(false);
					((CrashApplication) getApplication()).getQueue().add(stringRequest);
				}
												
			/**
			 * Replaces the bus markers with one for each vehicle in the last response that has
			 * both coordinates, each icon drawn by createDrawable with the car number. Any
			 * exception, such as a null vehicle list or no map yet, stops the redraw and is only
			 * printed.
			 */
			public void initbusposition(){
				try {
					if (buses  == null) {
						buses = new ArrayList<Marker>();
					}
			        if (busestext  == null) {
						busestext = new ArrayList<Marker>();
					}
					// 清除地图所有标注
			        int n = buses.size();
			        for (int i = n - 1; i >= 0; i--) {
			                buses.get(i).remove();
			                buses.remove(i);
			        }
			        n = busestext.size();
			        for (int i = n - 1; i >= 0; i--) {
			                busestext.get(i).remove();
			                busestext.remove(i);
			        }
			        
					VCarStationDomain vCarStationDomain;
					for (int i = 0; i < carStationDomains.size(); i ++) {
						vCarStationDomain = carStationDomains.get(i);
						if (vCarStationDomain.getLat() == null || vCarStationDomain.getLat() == null
								||vCarStationDomain.getLng() == null ||vCarStationDomain.getLng() == null		) {
							continue;
						}
						
						LatLng p2 = new LatLng(new Double(vCarStationDomain.getLat()),new Double(vCarStationDomain.getLng()));
						
						imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bus_location_bus2);
						// The bus icon's own size is passed, so the generated bitmap is at least
						// as large as the icon.
						BitmapDescriptor marker1x = BitmapDescriptorFactory.fromBitmap(createDrawable(vCarStationDomain.getCarno(),imgMarker.getWidth(),imgMarker.getHeight(),Color.BLACK));
						
						LatLng np = new CoordinateConverter().coord(p2).convert();
						// 在地图上添加Marker，并显示
						OverlayOptions ooAStx = new MarkerOptions().position(np).anchor(0f, 0.5f).icon(marker1x);
						
						Marker busMarker = (Marker) (mBaiduMap.addOverlay(ooAStx));
						buses.add(busMarker);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Builds a marker bitmap with the bus icon at the top left and the text below it. The
			 * width is the larger of the icon width and four times the text width measured with a
			 * default Paint, plus 10; the height is four icon heights. For example, an icon 40
			 * wide and text measuring 25.6 give (int)25.6 × 4 = 100, so the width is max(40, 100)
			 * + 10 = 110.
			 */
			private Bitmap createDrawable(String letter, int width, int height,int color) {
		        Paint paint = new Paint();
		        int w = (int)paint.measureText(letter) * 4; //加长图片宽度防止文字超出背景
		        width = width > w ? width : w;
		        Bitmap bitmap = Bitmap.createBitmap(width+10, height*4, Config.ARGB_8888);
		        Canvas canvas = new Canvas(bitmap);
		        
		        paint.setDither(true);
		        paint.setFilterBitmap(true);
		        canvas.drawBitmap(imgMarker, 0, 0, null);
		        
		        // 文本画笔
		        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); // 去除锯齿
		        textPaint.setTextSize(30); // 设置文字大小
		        textPaint.setTypeface(Typeface.MONOSPACE);
		        textPaint.setColor(color); // 设置文字颜色
		        
		        // The text starts at x = 30 with its baseline on the icon's bottom edge, in 30px
		        // monospace.
		        canvas.drawText(letter, 30, height, textPaint);
		        
		        canvas.save(Canvas.ALL_SAVE_FLAG);
		        canvas.restore();
		        
		        return bitmap;
		    }
}
