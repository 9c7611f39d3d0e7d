/*
 * Shows the lines that pass one station, whose name comes in the intent extra "stationname", and
 * opens a line's stations when a row is tapped. onCreate reads that name, builds the views and
 * calls loadLines. loadLines posts a findLines request through the application's Volley queue and
 * hands the decoded list to the adapter, and a pull on the list runs it again. A row tap calls
 * getStationsGotoDetail, which posts findStation for that line and direction and, on a non-empty
 * reply, starts BusRTtime2 with the line and its stations.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.adapter.LineSearchAdapter;
import com.zendetro.traffic.dt.domain.LineListDetailDomain;
import com.zendetro.traffic.dt.domain.LineListDomain;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDomain;
import com.zendetro.xnyl.hessian.entity.TNews;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_list_2);
		// Read before initViews because the title is built from it there; a missing extra leaves
		// it null, and the title then shows the text null.
		stationname=getIntent().getStringExtra("stationname");
		initViews();
		initEvents();
		// The empty view shows whenever the adapter has no rows, and the listeners in loadLines
		// write the reason into it.
		infoListView.setEmptyView(emptyTV);
		infoAdapter = new LineSearchAdapter(mContext);
		infoListView.setAdapter(infoAdapter);
		// BOTH allows a pull from the top and from the bottom of the list.
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A pull either way loads the lines through the station again.
		infoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadLines(stationname);
			}
		});
		loadLines(stationname);
	}

	private ImageView imgLeft;
	private TextView emptyTV;
	private PullToRefreshListView infoListView;
	private List<LineListDetailDomain> infoList = new ArrayList<LineListDetailDomain>();
	private LineSearchAdapter infoAdapter;
	private String stationname;

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("经过《"+stationname+"》的线路");

	}
	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	/**
	 * Shows the loading dialog and queues an asynchronous POST, then returns at once. The
	 * listeners run later on the main thread and dismiss the dialog on success and on error alike.
	 */
	private void loadLines(String name){
		String url = Constants.SERVER_URL + "/DTService/FindData";

		getLoadingProgressDialog().setLoadingText("加载中...");
		progressDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(getClass().getName(),"response="+response);
				// Gson maps the raw reply onto LineListDomain, and resultCode and dataList are
				// read from it below.
				LineListDomain lineListDomain=((CrashApplication) getApplication()).getGson().fromJson(response, LineListDomain.class);
				
				progressDialog.dismiss();
				// Only code "100" counts as success, compared ignoring case. Any other code, and
				// an empty list, leaves the adapter with no rows and the no-data text in the empty
				// view.
				if ("100".equalsIgnoreCase(lineListDomain.getResultCode())) { // 100表示成功
					infoList = lineListDomain.getDataList();
					if (infoList.isEmpty()) {
						infoList = new ArrayList<LineListDetailDomain>();
						infoAdapter.setData(infoList);
						emptyTV.setText("没有数据");
					} else {
						infoAdapter.setData(infoList);
						// The row listener is attached only once rows exist, and each load creates
						// a new instance that replaces the earlier one.
						infoListView.setOnItemClickListener(new MyItemClickListener());
					}
					
				} else {
					infoList = new ArrayList<LineListDetailDomain>();
					infoAdapter.setData(infoList);
					infoListView.setOnItemClickListener(new MyItemClickListener());
					emptyTV.setText("没有数据");
				}
				
				// Ends the pull animation; a pull starts this load, and without this call the
				// header would keep spinning.
				infoListView.onRefreshComplete();
	
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				emptyTV.setText("出现错误");
				infoListView.onRefreshComplete();
			}
		}){
			@Override
			public byte[] getBody() {
				// JSONObject.quote wraps the name in double quotes and escapes inner quotes and
				// backslashes, so the body stays valid JSON. getBytes uses the platform default
				// charset, which is UTF-8 on Android.
				String requestStr = "{\"Info\":[{\"MethodName\":\"findLines\",\"stationName\":"+JSONObject.quote(stationname)+"}]}";
				Log.i(getClass().getName(), "requestStr="+requestStr);
			    return requestStr.getBytes();
			}
		};

		// The request waits 5000 ms and then retries once. With a multiplier of 1.0 the retry's
		// timeout grows by 5000 × 1.0 to 10000 ms before the error listener runs.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				5 * 1000, 
				1, 
				1.0f)); 
		
		// The class-name tag lets every request from this screen be cancelled together through the
		// queue.
		stringRequest.setTag(getClass().getName());
		// Caching is off, so each load and each pull asks the server again.
		stringRequest.setShouldCache(false);

		((CrashApplication) getApplication()).getQueue().add(stringRequest);

	}
	
	/**
	 * Sends the tapped line's name and direction as a findStation request. The reply either starts
	 * BusRTtime2 or shows a toast, and the list on screen is not changed.
	 */
	private void getStationsGotoDetail(final LineListDetailDomain lineListDetailDomain){
		String url = Constants.SERVER_URL + "/DTService/FindData";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(getClass().getName(),"response="+response);
				StationListDomain stationList=((CrashApplication) getApplication()).getGson().fromJson(response, StationListDomain.class);
				
				if ("100".equalsIgnoreCase(stationList.getResultCode())) { // 100表示成功
					List<StationListDetailDomain> stationListDetailDomains=stationList.getDataList();
					// An empty station list shows the toast and returns before onRefreshComplete,
					// so nothing opens.
					if(stationListDetailDomains.isEmpty()){
						ToastUtil.showPrompt(mContext, "没有获取到站点信息");
						return ;
					}
					Intent intent = new Intent(mContext, BusRTtime2.class);
					Bundle b = new Bundle();
					b.putSerializable("LineListDetailDomain", lineListDetailDomain);
					// putSerializable needs the cast because List itself is not declared
					// Serializable. Both key strings must match what the receiving activity looks
					// up.
					b.putSerializable("stationListDetailDomains", (Serializable)stationListDetailDomains);
					intent.putExtras(b);
					startActivity(intent);
				} else {
					// The lines shown stay.
					ToastUtil.showPrompt(mContext, "没有获取到站点信息");
				}
				
				infoListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				emptyTV.setText("出现错误");
			}
		}){
			@Override
			public byte[] getBody() {
				String requestStr = "{\"Info\":[{\"MethodName\":\"findStation\",\"lineName\":"+JSONObject.quote(lineListDetailDomain.getLineName())+",\"direction\":"+JSONObject.quote(lineListDetailDomain.getDirection())+"}]}";
				Log.i(getClass().getName(), "requestStr="+requestStr);
			    return requestStr.getBytes();
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				5 * 1000, 
				1, 
				1.0f)); 
		
		stringRequest.setTag(getClass().getName());
		stringRequest.setShouldCache(false);

		((CrashApplication) getApplication()).getQueue().add(stringRequest);
	}
	
	@Override
	public void onClick(View v) {
		// The activity is the back image's click listener, set in initEvents; that image finishes
		// the screen, and other ids are ignored.
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		default:
			break;
		}
	}

	class InfoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
			// Expects the row item to be a TNews and passes it to InfoDetailActivity under the key
			// "infoDomain".
			TNews infoDomain = (TNews) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, InfoDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("infoDomain", infoDomain);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
			// The item is looked up through the parent, so the position is resolved against the
			// list view's own adapter; the cast expects each row to be a LineListDetailDomain.
			LineListDetailDomain lineListDetailDomain = (LineListDetailDomain) parent.getItemAtPosition(position);
			getStationsGotoDetail(lineListDetailDomain);
		}
	}
}
