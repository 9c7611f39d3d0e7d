/*
 * Searches bus lines by name, keeps the last five successful search terms in dpf, and opens a
 * line's stations when a row is tapped. onCreate builds the views, runs a first load with an empty
 * term, and ties the pull on the list to the text in the search box. initViews fills five history
 * views from dpf; the keyboard action, the search image and each history view all call loadLines.
 * loadLines posts findLines and, when it gets a non-empty result, moves the term to the front of
 * the stored history. A row tap runs getStationsGotoDetail, which posts findStation and starts
 * BusRTtime2 with the line and its stations.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class LineSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_list);
		initViews();
		initEvents();
		// The empty view shows whenever the adapter has no rows, and loadLines writes either the
		// no-data text or the error text into it.
		infoListView.setEmptyView(emptyTV);
		infoAdapter = new LineSearchAdapter(mContext);
		infoListView.setAdapter(infoAdapter);
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A pull either way loads the lines of the name in the search box again.
		infoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The box text is sent as it is, even when empty, unlike the keyboard action and
				// the search image, which skip empty text.
				loadLines(editSearch.getText().toString());
			}
		});
		// The first load sends an empty term, and loadLines never stores an empty term in the
		// history.
		loadLines("");
	}

	private ImageView imgLeft;
	private TextView emptyTV;
	/**
	 * One view per history slot; his1 shows slot 1, which holds the most recent term.
	 */
	private TextView his1,his2,his3,his4,his5;
	private PullToRefreshListView infoListView;
	/**
	 * Holds the list last given to the adapter; each reply replaces it instead of adding to it.
	 */
	private List<LineListDetailDomain> infoList = new ArrayList<LineListDetailDomain>();
	private LineSearchAdapter infoAdapter;
	private EditText editSearch;
	private ImageView imgSearchLines;
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);
		
		his1=(TextView)findViewById(R.id.his1);
		// Each history view copies its text into the search box, so later pulls repeat that term,
		// and then loads it at once.
		his1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editSearch.setText(his1.getText().toString());
				loadLines(his1.getText().toString());
			}
		});
		
		// The listeners read editSearch, which is assigned further down. They only run on a click,
		// and a click can only come after initViews has returned.
		his2=(TextView)findViewById(R.id.his2);
		his3=(TextView)findViewById(R.id.his3);
		his4=(TextView)findViewById(R.id.his4);
		his5=(TextView)findViewById(R.id.his5);
		his5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editSearch.setText(his5.getText().toString());
				loadLines(his5.getText().toString());
			}
		});
		his2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editSearch.setText(his2.getText().toString());
				loadLines(his2.getText().toString());
			}
		});
		his3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editSearch.setText(his3.getText().toString());
				loadLines(his3.getText().toString());
			}
		});
		his4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editSearch.setText(his4.getText().toString());
				loadLines(his4.getText().toString());
			}
		});
		

		
		// A slot is shown and filled only when dpf holds a non-empty value for it; an empty slot
		// keeps the visibility the layout gives it. The history is read only here, once each time
		// the activity is created.
		if(!dpf.getLineHis1().equalsIgnoreCase("")){
			his1.setVisibility(View.VISIBLE);
			his1.setText(dpf.getLineHis1());
		}
		if(!dpf.getLineHis2().equalsIgnoreCase("")){
			his2.setVisibility(View.VISIBLE);
			his2.setText(dpf.getLineHis2());
		}
		
		if(!dpf.getLineHis3().equalsIgnoreCase("")){
			his3.setVisibility(View.VISIBLE);
			his3.setText(dpf.getLineHis3());
		}
		if(!dpf.getLineHis4().equalsIgnoreCase("")){
			his4.setVisibility(View.VISIBLE);
			his4.setText(dpf.getLineHis4());
		}
		if(!dpf.getLineHis5().equalsIgnoreCase("")){
			his5.setVisibility(View.VISIBLE);
			his5.setText(dpf.getLineHis5());
		}
		
		
		
		imgLeft.setVisibility(View.VISIBLE);
		imgSearchLines=(ImageView)findViewById(R.id.searchlines);
		editSearch=(EditText)findViewById(R.id.linename);
		// The keyboard's action key searches unless the box is empty. Returning false leaves the
		// event to the default handling as well.
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String linename=editSearch.getText().toString();
				if(linename!=null && !linename.equalsIgnoreCase("")){
					loadLines(linename);
				}
				return false;
			}
		});
		// The search image follows the same rule as the keyboard action: empty text sends nothing.
		imgSearchLines.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String linename=editSearch.getText().toString();
				if(linename!=null && !linename.equalsIgnoreCase("")){
					loadLines(linename);
				}
			}
		});
		txtTitle.setText(getResources().getString(R.string.top_title_line_search));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	/**
	 * name is final because the response listener and getBody both read it after this method has
	 * returned. The loading dialog stays up until one of the listeners dismisses it.
	 */
	private void loadLines(final String name){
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
				// Only code "100" counts as success, compared ignoring case. Any other code
				// empties the list and shows the no-data text, and the history is left as it is.
				if ("100".equalsIgnoreCase(lineListDomain.getResultCode())) { // 100表示成功
					infoList = lineListDomain.getDataList();
					if (infoList.isEmpty()) {
						infoList = new ArrayList<LineListDetailDomain>();
						infoAdapter.setData(infoList);
						emptyTV.setText("没有数据");
					} else {
						infoAdapter.setData(infoList);
						// The row listener is attached only when rows arrive, and a new instance
						// replaces any earlier one.
						infoListView.setOnItemClickListener(new MyItemClickListener());
						
						// Logs all five stored slots before the history may shift.
						Log.i(getClass().getName(), "1::"+dpf.getLineHis1());
						Log.i(getClass().getName(), "2::"+dpf.getLineHis2());
						Log.i(getClass().getName(), "3::"+dpf.getLineHis3());
						Log.i(getClass().getName(), "4::"+dpf.getLineHis4());
						Log.i(getClass().getName(), "5::"+dpf.getLineHis5());
						
						// 新的搜索词放到历史记录首位，其余依次后移
						if(name.equalsIgnoreCase("")||dpf.getLineHis1().equalsIgnoreCase(name)||dpf.getLineHis2().equalsIgnoreCase(name)||dpf.getLineHis3().equalsIgnoreCase(name)||
								dpf.getLineHis4().equalsIgnoreCase(name)||dpf.getLineHis5().equalsIgnoreCase(name)){
							
						}else{
							// Runs only for a successful, non-empty result whose term is neither
							// empty (the list of all lines) nor already in any slot (compared
							// ignoring case). Example: A,B,C,D,E
							// plus a search for F becomes F,A,B,C,D, and E is dropped. The
							// on-screen history views are filled only in initViews, so the new
							// entry appears the next time this activity is created.
							dpf.setLineHis5(dpf.getLineHis4());
							// The copies run from slot 5 down to slot 2, so each slot is read
							// before it is overwritten. In the opposite order, slot 1's value
							// would be copied into every slot.
							dpf.setLineHis4(dpf.getLineHis3());
							dpf.setLineHis3(dpf.getLineHis2());
							dpf.setLineHis2(dpf.getLineHis1());
							// The term is stored as typed, but later checks ignore case, so a
							// search for k1 after K1 adds nothing.
							dpf.setLineHis1(name);
						}
						
					}
					
				} else {
					infoList = new ArrayList<LineListDetailDomain>();
					infoAdapter.setData(infoList);
					// A failed result still sets a row listener, although the list now has no
					// rows.
					infoListView.setOnItemClickListener(new MyItemClickListener());
					emptyTV.setText("没有数据");
				}
				
				// Ends any pull animation once the reply is handled; the error listener does the
				// same.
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
				// JSONObject.quote wraps the term in double quotes and escapes inner quotes and
				// backslashes, so an empty term is sent as "" and the body stays valid JSON.
				String requestStr = "{\"Info\":[{\"MethodName\":\"findLines\",\"lineName\":"+JSONObject.quote(name)+"}]}";
				Log.i(getClass().getName(), "requestStr="+requestStr);
			    return requestStr.getBytes();
			}
		};

		// The request waits 5000 ms and then retries once. With a multiplier of 1.0 the retry's
		// timeout grows to 10000 ms before the error listener runs.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				5 * 1000, 
				1, 
				1.0f)); 
		
		// The class-name tag lets every request from this screen be cancelled together through the
		// queue.
		stringRequest.setTag(getClass().getName());
		// Caching is off, so each search and each pull asks the server again.
		stringRequest.setShouldCache(false);

		((CrashApplication) getApplication()).getQueue().add(stringRequest);

	}
	
	/**
	 * Posts findStation with the tapped line's name and direction. No loading dialog is shown, and
	 * the list on screen is not changed by the reply.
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
				// On a network or timeout error, the error text goes into the empty view, which is
				// visible only while the list has no rows.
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
