/*
 * Shows bus stations around a map centre and lets the user pick a station either by name or by
 * tapping its marker; both open LineListActivity with the station name. The centre starts at the
 * fixed lat and lng. It then moves to the first usable location fix and to wherever the user pans
 * or zooms. Each of these stores the new centre in lat, lng and zoom and calls loadStationsNear,
 * which posts them to the server and redraws the markers. markerList mirrors the drawn markers so
 * each new result can clear the old ones. The location service is started in initViews, stopped
 * from its own callback and unregistered in onDestroy.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonSyntaxException;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.adapter.LineSearchAdapter;
import com.zendetro.traffic.dt.adapter.StationAdapter;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDomain;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.ArrayAdapter;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.util.ArrayList;
import java.util.List;

public class StationSearchActivity extends BaseActivity {

    private ImageView imgLeft;
    private AutoCompleteTextView editStation;
    private TextView emptyTV;
    private ImageView imgClearStation;

    private ImageView nowPlace;

    /**
     * Holds the station list of the last response with result code 100; it is replaced, not
     * merged, on each such response.
     */
    private List<StationListDetailDomain> infoList = new ArrayList<StationListDetailDomain>();
    private StationAdapter stationAdapter;
    private LineSearchAdapter infoAdapter;

    LocationManager locationManager;

    GeoCoder coder;
    private BaiduMap mBaiduMap;
    private MapView mapView;

    /**
     * The map centres on this point until a location fix or a map move replaces it.
     * loadStationsNear sends whatever lat and lng hold when the request goes out.
     */
    Double lng = 120.327035;
    Double lat = 32.872775;
    /**
     * Markers added by loadStationsNear, kept so the next successful result can remove them from
     * the map.
     */
    private List<Marker> markerList = new ArrayList<Marker>();

    /**
     * Tracks the user's last zoom so a location fix recentres the map without resetting how far
     * they zoomed.
     */
    float zoom = 14f;

    private LocationSer locationService;

    /**
     * initViews must run before loadStationsNear because the response handler draws onto
     * mBaiduMap. This first request uses the default centre.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search_by_station2);
        initViews();
        initEvents();
        loadStationsNear();
    }

    private void initViews() {
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        emptyTV = (TextView) findViewById(R.id.emptyTV);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        txtTitle.setText(getResources().getString(R.string.top_title_station_search));
        editStation = (AutoCompleteTextView) findViewById(R.id.editStation);
        imgClearStation = (ImageView) findViewById(R.id.imgClearStation);
        GridView gridViewStation = (GridView) findViewById(R.id.gridViewStation);

        // The activity itself is the listener; taps reach onClick below, which switches on the
        // view id.
        imgClearStation.setOnClickListener(this);

        stationAdapter = new StationAdapter(this);

        gridViewStation.setOnItemClickListener(new StationOnItemClickListener());
        // Reads the field's text instead of the picked item, relying on the field already holding
        // the chosen suggestion; the text is trimmed and passed as the "stationname" extra.
        editStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String stationName = editStation.getText().toString().trim();
                Intent intent = new Intent(mContext, LineListActivity.class);
                intent.putExtra("stationname", stationName);
                startActivity(intent);
            }
        });
        //初始化站点输入提示
        initRideByStation();


        //地图初始化
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        mBaiduMap = mapView.getMap();
        // The map opens at the default centre and zoom 14 before any location fix or server data
        // arrives.
        LatLng target = new LatLng(lat, lng);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(target)
                .zoom(zoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);


        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each finished pan or zoom becomes the new query centre, so the station markers
                // follow whatever area the user is looking at.
                zoom = mapStatus.zoom;
                lat = mapStatus.target.latitude;
                lng = mapStatus.target.longitude;
                loadStationsNear();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });


        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {


            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // Closing the current window first means at most one station window is open at
                    // a time.
                    mBaiduMap.hideInfoWindow();
                    showMarker(marker);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            // Builds the stationshow window for the tapped marker. The title, set to the station
            // name when the marker was drawn, is both displayed and passed to LineListActivity by
            // the button. The window is anchored at the marker with no vertical offset.
            private void showMarker(Marker marker) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.stationshow, null);
                TextView textView = (TextView) view.findViewById(R.id.markercontent);
                String title = marker.getTitle();
                textView.setText(marker.getTitle());
                TextView fromtobt = (TextView) view.findViewById(R.id.frombt);
                fromtobt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LineListActivity.class);
                        intent.putExtra("stationname", title);
                        startActivity(intent);
                    }
                });
                InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), 0);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        });


        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes any open station window; taps on map POIs are not
                // handled.
                mBaiduMap.hideInfoWindow();

            }
        });


        // The location service belongs to the application. This screen adds its listener, applies
        // the default options and starts it.
        locationService = ((CrashApplication) getApplication()).locationService;
        //获取locationservice实例，建议应用中只初始化1个location实例
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();


    }

    /**
     * 实现定位回调监听
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            try {
                // Failed fixes (any type but a GPS or network fix) leave the map and query centre
                // unchanged.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    // A usable fix recentres the map at the stored zoom and reloads stations for
                    // the new point.
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    LatLng target = new LatLng(lat, lng);
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(target)
                            .zoom(zoom)
                            .build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);
                    loadStationsNear();
                }

                // Stopping after the first callback, whether or not it was usable, gives at most
                // one location-driven reload per screen.
                locationService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * On every text change the suggestion list is rebuilt from Network.getZhandian(); an empty or
     * null array leaves the previous adapter in place. A threshold of 1 shows suggestions after
     * one character. The clear icon is visible only while the field holds text.
     */
    private void initRideByStation() {


        editStation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String[] hisArrays = Network.getZhandian();
                if (hisArrays != null && hisArrays.length != 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(StationSearchActivity.this, android.R.layout.simple_dropdown_item_1line, hisArrays);
                    editStation.setAdapter(adapter);
                    editStation.setThreshold(1);
                }
                if (s.length() > 0) {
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
     * The back arrow is also routed to onClick, where it finishes the screen.
     */
    private void initEvents() {
        imgLeft.setOnClickListener(this);
    }

    /**
     * 获取周围的站点
     */
    private void loadStationsNear() {
        StringRequest request = new StringRequest(Request.Method.POST,
                Constants.SERVER_URL + "/DTService/FindData",
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i(getClass().getName(), "附近站点response=" + response);
                        StationListDomain stationListDomain = null;
                        try {
                            // A body that is not valid JSON leaves stationListDomain null, which
                            // falls through to the toast below.
                            stationListDomain = ((CrashApplication) getApplication()).getGson().fromJson(response, StationListDomain.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only result code "100" replaces the markers. Any other code, an empty
                        // body or an error page shows a toast and keeps the markers already drawn.
                        if (stationListDomain != null && "100".equalsIgnoreCase(stationListDomain.getResultCode())) {
                            //删除
                            infoList = stationListDomain.getDataList();
                            // Removing from the end keeps indices valid. Each marker leaves the
                            // map and the list, so markerList always matches what is drawn.
                            int markerCount = markerList.size();
                            for (int i = markerCount - 1; i >= 0; i--) {
                                markerList.get(i).remove();
                                markerList.remove(i);
                            }

                            // Each station's coordinates are passed through CoordinateConverter
                            // before placing. The station name becomes the marker title, which
                            // showMarker later reads.
                            for (StationListDetailDomain stationInfoDomain : infoList) {
                                LatLng sourceLatLng = new LatLng(new Double(stationInfoDomain.getLat()), new Double(stationInfoDomain.getLon()));

                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.da_marker_red);
                                //构建MarkerOption，用于在地图上添加Marker
                                CoordinateConverter converter = new CoordinateConverter();
                                converter.coord(sourceLatLng);
                                LatLng desLatLng = converter.convert();
                                OverlayOptions option = new MarkerOptions()
                                        .position(desLatLng)
                                        .icon(bitmap);
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                marker.setTitle(stationInfoDomain.getStationName());
                                Log.i(getClass().getName(), "标记" + marker.getTitle());
                                markerList.add(marker);

                            }

                        } else {
                            ToastUtil.showPrompt(mContext, "获取周边站点出错");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout writes an error into emptyTV and leaves the
                // existing markers on the map.
                error.printStackTrace();
                emptyTV.setText("出现错误");
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestStr = "{\"Info\":[{\"MethodName\":\"findNearest\",\"lng\":\"" + lng + "\",\"lat\":\"" + lat + "\"}]}";
                Log.i(getClass().getName(), "requestStr=" + requestStr);
                return requestStr.getBytes();
            }
        };
        // The request uses a 5 s initial timeout and one retry with multiplier 1.0. The retry's
        // timeout grows to 10 s, so a request can take about 15 s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        request.setTag(this.getClass().getName());
        // Caching is off so each map move fetches fresh nearby stations rather than a stored
        // response.
        request.setShouldCache(false);
        ((CrashApplication) getApplication()).getQueue().add(request);
    }

    /**
     * 根据名称获得post信息
     */
    private void getStationsGotoDetail(final String stationname) {
        StringRequest request = new StringRequest(Request.Method.POST,
                Constants.SERVER_URL + "/DTService/FindData",
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        //handle result
                        Log.i(getClass().getName(), "response=" + response);
                        StationListDomain stationList = ((CrashApplication) getApplication()).getGson().fromJson(response,
                                StationListDomain.class);
                        if ("100".equalsIgnoreCase(stationList.getResultCode())) {
                            List<StationListDetailDomain> stationListDetailDomains = stationList.getDataList();
                            if (stationListDetailDomains.isEmpty()) {
                                ToastUtil.showPrompt(mContext, "没有获取到站点信息");
                            }
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                emptyTV.setText("出现错误");
            }
        }) {
            @Override
            public byte[] getBody() {
                // 转义站点名中的反斜杠和引号，避免破坏 JSON 结构
                String safeName = stationname == null ? "null"
                        : stationname.replace("\\", "\\\\").replace("\"", "\\\"");
                // With escaping, a name such as a"b is sent as "stationName":"a\"b". A null name
                // is sent as the quoted text null.
                String requestStr = "{\"Info\":[{\"MethodName\":\"findLines\",\"stationName\":\"" + safeName + "\"}]}";
                Log.i(getClass().getName(), "requestStr=" + requestStr);
                return requestStr.getBytes();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        request.setTag(getClass().getName());
        request.setShouldCache(false);
        ((CrashApplication) getApplication()).getQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        // The application's location service keeps no listener of a closed screen, and the map is
        // released with the screen.
        locationService.unregisterListener(mListener);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgClearStation: // 清除数据操作
                // Emptying the field fires the text watcher, which hides the clear icon again.
                editStation.setText("");
                break;
            default:
                break;

        }
    }

    /*信息查看点击事件*/
    class InfoItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Expects each adapter item to be a TNews. It is passed whole as the Serializable extra
         * "infoDomain" to InfoDetailActivity.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View arg1,
                                int position, long arg3) {
            TNews infoDomain = (TNews) adapterView.getItemAtPosition(position);
            Intent intent = new Intent(mContext, InfoDetailActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("infoDomain", infoDomain);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /*站点信息查看事件*/
    class StationOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * 用户点击一个GridView单元（在这个Activity中就是一个站点）时，获取该站点
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            stationAdapter.getItem(position);
        }

    }

}
