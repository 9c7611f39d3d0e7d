/*
 * Shows the bus transfer plans between two stops and opens the leg-by-leg detail of the tapped
 * one. onCreate reads the stop names and coordinates from the intent and binds an empty row list
 * to the ListView. It then sends a POST whose JSON body carries those values, and the response is
 * parsed with the application's Gson into plans. Each plan becomes a row, and a handler message
 * refreshes the adapter. listsol keeps the plans in row order, so a tap at position k rebuilds the
 * leg lists from plan k and passes them to BusChangePlanDetail.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.domain.TransferResultDetailDomain;
import com.zendetro.traffic.dt.domain.TransferResultDomain;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 <!-- 换乘方案列表界面 -->
*/
public class BusChangePlanList extends BaseActivity{

	
	/**
	 * Parallel per-leg lists rebuilt on each tap: entry k of every list describes leg k of the
	 * chosen plan, so a direct plan gives one entry per list and a transfer plan gives two.
	 */
	private ArrayList<String> chengzuo;
	private ArrayList<String> route;
	private ArrayList<String> startstation;
	private ArrayList<String> stationcount;
	private ArrayList<String> endstation;
	private ArrayList<String> lineid;//换乘线路的线路id
	private ArrayList<String> linedir;//换乘线路的方向
	/**
	 * Holds "-1" for a direct plan's only leg and an empty string for each transfer leg.
	 */
	private ArrayList<String> waitStation;
	
	private String editSta="";//起始站点
	private String editEnd="";//结束站点
	/**
	 * -1 is also the default when the intent lacks the extra, and it reaches the server as the
	 * string "-1.0".
	 */
	private double fromlat = -1;//起始点的经纬度
	private double fromlng = -1;
	private double tolat = -1;
	private double tolng = -1;
	/**
	 * One row per plan: column 0 is the plan label and column 1 the line text; no step assigns
	 * column 2, so each row's "_num" value stays null.
	 */
	private String[][] data;
	/**
	 * Plans from the last handled response, in the same order as the rows in list; the tap
	 * listener finds its plan by counting through this list.
	 */
	private List<TransferResultDetailDomain> listsol=new ArrayList<TransferResultDetailDomain>();
	private ListView datalist = null;
	/**
	 * Backing list of simpleAdapter; rows are added to this same instance so that
	 * notifyDataSetChanged shows them.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter simpleAdapter = null;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editSta = (String) getIntent().getSerializableExtra("_editSta");
		editEnd = (String) getIntent().getSerializableExtra("_editEnd");
		fromlat = getIntent().getDoubleExtra("fromlat", -1);
		fromlng = getIntent().getDoubleExtra("fromlng", -1);
		tolat = getIntent().getDoubleExtra("tolat", -1);
		tolng = getIntent().getDoubleExtra("tolng", -1);
		super.setContentView(R.layout.hcresult);
		this.initViews();
		// Keys map to views by position: "_id" to colume1, "name" to colume2, "_num" to colume3.
		simpleAdapter = new SimpleAdapter(this, list, R.layout.hcresult_list,
				new String[] { "_id", "name", "_num" }, new int[] { R.id.colume1, R.id.colume2,R.id.colume3 });
		datalist.setAdapter(simpleAdapter);
		datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		// getTransferResult only queues a Volley request, so this thread returns at once. The response
		// listener runs later on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getTransferResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Built during construction on the main thread, so its messages are handled there; message 1
	 * only refreshes the adapter after rows have been added.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				simpleAdapter.notifyDataSetChanged();
				break;
				default:
					break;
			}
		}
	};

	private void initViews() {

		Button hcName = (Button) super.findViewById(R.id.fromToTipButton);
		datalist = (ListView) super.findViewById(R.id.hcResultLV);
		// String.valueOf turns a null extra into the text "null" instead of throwing.
		hcName.setText(new StringBuilder(String.valueOf(editSta)).append("->")
				.append(editEnd).toString());
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("换乘方案");
	}
	
	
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
	 * 实时线换乘结果
	 */
	public void getTransferResult() {
		//Volley网络请求框架
		StringRequest stringRequest= new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData" //接口地址
				,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(this.getClass().getName(), "换乘结果response=" + response);
						// 解析json数据
						TransferResultDomain transferResultDomain = ((CrashApplication) getApplication()).getGson().fromJson(response,
								TransferResultDomain.class);
						// Only result code "100" with a non-empty plan list adds rows; any other
						// response leaves the list as it was and sends no message.
						if ("100".equalsIgnoreCase(transferResultDomain.getResultCode())) {
							if (transferResultDomain.getDataList() != null&& transferResultDomain.getDataList().size() > 0) {
								listsol = transferResultDomain.getDataList();
								int i = 0;
								data = new String[listsol.size()][3];
								for (TransferResultDetailDomain tempSol : listsol) {
									int planNo=i+1;
									if (tempSol.getTransferType().equals("0")) {
										data[i][0] = "方案"+planNo+"(直达)";
										data[i][1] = tempSol.getFline();
									} else if (tempSol.getTransferType()
											.equals("1")) {
										data[i][0] = "方案"+planNo+"(换乘)";
										data[i][1] = new StringBuilder(String.valueOf(tempSol.getFline())).append("->")
												.append(tempSol.getSline()).toString();
									}
									i++;
								}
								// Rows are appended, not replaced, so any further response would
								// add its plans after the earlier ones.
								for (int x =0; x < data.length; x++) {
									Map<String, String> m = new HashMap<String, String>();
									m.put("_id", data[x][0]);
									m.put("name", data[x][1]);
									m.put("_num", data[x][2]);
									list.add(m);
								}
								// The refresh goes through the handler, which runs it on a later
								// pass of the main loop rather than inside this callback.
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(this.getClass().getName(), "所有站点获取错误");
						error.printStackTrace();
					}
				}) {
			
			@Override
			public byte[] getBody() {
				// The JSON body is built by hand: JSONObject.quote escapes the stop names, and
				// each coordinate is written as a quoted string, for example 22.5 becomes "22.5".
				String requestStr = "{\"Info\":[{\"MethodName\":\"findTransferWay\","+
						"\"startStation\":"+JSONObject.quote(editSta)+","+
						"\"endStation\":"+JSONObject.quote(editEnd)+","+				
						"\"fromlat\":\""+fromlat+"\",\"fromlng\":\""+fromlng+"\",\"tolat\":\""+tolat+"\",\"tolng\":\""+tolng+"\""+
						"}]}";
				Log.i(this.getClass().getName(), "requestStr=" + requestStr);
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				return requestStr.getBytes();
			}
		};
		
		// 5000 ms timeout with one retry; with multiplier 1.0, Volley grows the retry's timeout by
		// 5000 to 10000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag is the key that RequestQueue.cancelAll(tag) matches.
		stringRequest.setTag(this.getClass().getName());
		// Keeps the response out of Volley's cache, so each opening of the screen asks the server
		// again.
		stringRequest.setShouldCache(false);
		((CrashApplication) getApplication()).getQueue().add(stringRequest);
	}

	
	private class OnItemClickListenerImpl implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			chengzuo = new ArrayList<String>();
			route = new ArrayList<String>();
			startstation = new ArrayList<String>();
			stationcount = new ArrayList<String>();
			endstation = new ArrayList<String>();
			lineid = new ArrayList<String>();
			linedir = new ArrayList<String>();
			waitStation=new ArrayList<String>();
			// i counts plans so that only the plan at the tapped position fills the lists; the
			// others are skipped.
			int i = 0;

			for (TransferResultDetailDomain tempSol : listsol) {
				if (i == position){
					if (tempSol.getTransferType().equals("0")) {
						chengzuo.add("直达");
						route.add(tempSol.getFline());
						startstation.add("上车:"+editSta+"站");
						stationcount.add("");
						endstation.add("下车:"+editEnd+"站");
						lineid.add(tempSol.getFline());//线路
						linedir.add(tempSol.getFdirection());//方向
						waitStation.add("-1");
						
					} else if (tempSol.getTransferType().equals("1")) {
						// A transfer plan gives two legs that meet at the transfer station: the
						// first line runs from the start stop to it, then the second line runs
						// from it to the end stop.
						chengzuo.add("乘坐");
						route.add(tempSol.getFline());
						startstation.add("上车:"+editSta+"站");
						stationcount.add("");
						endstation.add("下车:"+tempSol.getTransferStation()+"站");
						
						lineid.add(tempSol.getFline());//线路
						linedir.add(tempSol.getFdirection());//方向
						
						waitStation.add("");
						
						chengzuo.add("换乘");
						route.add(tempSol.getSline());
						startstation.add("上车:"+tempSol.getTransferStation()+"站");
						stationcount.add("");
						endstation.add("下车:"+editEnd+"站");
						
						lineid.add(tempSol.getSline());//线路
						linedir.add(tempSol.getSdirection());//方向
						
						waitStation.add("");
					}
				}
				i++;
			}
			// The receiver must read these exact keys, including "endiEnd" for the end stop; the
			// ArrayLists go in as Serializable extras.
			Intent intent = new Intent(mContext, BusChangePlanDetail.class);
			intent.putExtra("editSta", (Serializable) editSta);
			intent.putExtra("endiEnd", (Serializable) editEnd);
			intent.putExtra("chengzuo", chengzuo);
			intent.putExtra("route", route);
			intent.putExtra("startstation", startstation);
			intent.putExtra("stationcount", stationcount);
			intent.putExtra("endstation", endstation);
			intent.putExtra("lineid", lineid);
			intent.putExtra("linedir", linedir);
			
			intent.putExtra("waitStation", waitStation);
			
			startActivity(intent);
			
		}

	}
}
