/*
 * Lists bus lines passed in by the caller and opens the real-time screen for the tapped one.
 * onCreate reads six parallel string lists from the intent extras and builds one row per index
 * from the number, name and service times. A tap clears the station lists and shows the loading
 * dialog. A worker thread then fetches the line's stations from the remote Hessian service into
 * those lists and zsjtStationDomains. The worker sends the tapped position to the handler, which
 * starts BusRTtime2 with that index's entries, or shows a toast if the fetch failed.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 <!-- 线路列表 -->
*/
public class BusLineListActivity extends BaseActivity {

	/**
	 * Parallel lists from the intent, indexed by row: entry k of each describes the line in row k;
	 * lineIdList comes from the "mid_list" extra.
	 */
	private ArrayList<String> linexuhao_list;
	private ArrayList<String> linename_list;
	private ArrayList<String> sta_end_time_list;
	private ArrayList<String> interal_list;
	private ArrayList<String> lineIdList;
	private ArrayList<String> dir_list;
	/**
	 * Station lists for the latest tap, reset in the click listener and filled by its worker.
	 */
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	private ArrayList<String> stationdistancelist;
	/**
	 * Stations of the latest fetch; the handler passes this shared field, not a copy carried by
	 * the message, to BusRTtime2.
	 */
	List<ZsjtStationDomain> zsjtStationDomains;
	private ListView datalist = null;
	private SimpleAdapter simpleAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null for an intent without extras, and then the first getSerializable
		// call throws.
		Bundle bundle = getIntent().getExtras();
		linexuhao_list = (ArrayList<String>) bundle.getSerializable("linexuhao_list");
		linename_list = (ArrayList<String>) bundle.getSerializable("linename_list");
		sta_end_time_list = (ArrayList<String>) bundle.getSerializable("sta_end_time_list");
		interal_list = (ArrayList<String>) bundle.getSerializable("interal_list");
		lineIdList = (ArrayList<String>) bundle.getSerializable("mid_list");
		dir_list = (ArrayList<String>) bundle.getSerializable("dir_list");
		
		super.setContentView(R.layout.line_list);
		this.initViews();
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// linexuhao_list sets the row count, so the name and time lists must be at least as long
		// or get throws IndexOutOfBoundsException.
		for (int i = 0; i < linexuhao_list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_linexuhao", linexuhao_list.get(i));
			map.put("_xlhisname", linename_list.get(i));
			map.put("_xlhistime", sta_end_time_list.get(i));
			list.add(map);
		}
		simpleAdapter = new SimpleAdapter(
				this, list, R.layout.line_list_item,
				new String[] { "_linexuhao", "_xlhisname", "_xlhistime" },
				new int[] { R.id.genlistid, R.id.genlist_name,R.id.genlist_time });
		datalist.setAdapter(simpleAdapter);
		datalist.setOnItemClickListener(new MyOnItemClickListener());
	}


	private void initViews() {
		datalist = (ListView) super.findViewById(R.id.infoListView);
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("线路信息");
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				getLoadingProgressDialog().dismiss();
				// Unboxes the position the worker put in obj; it indexes the same parallel lists
				// as the tapped row.
				int position=(Integer) msg.obj;
				Intent intent = new Intent(mContext, BusRTtime2.class);
				
				intent.putExtra("linename", linename_list.get(position));//线路名
				intent.putExtra("startEndTime", sta_end_time_list.get(position));//首末班车时间
				intent.putExtra("interal", interal_list.get(position));//发车间隔
				intent.putExtra("lineid", lineIdList.get(position));//线路编号
				// This parses the raw string, so each dir_list entry must be numeric or it throws
				// on the main thread. Hessian's 0 (up) and 1 are the real-time screen's 1 and 2.
				int dir=Integer.parseInt(dir_list.get(position)) + 1;
				intent.putExtra("linedir",dir);//方向 1,2 
				
				intent.putExtra("stationnamelist", stationnamelist);
				intent.putExtra("stationnolist", stationnolist);
				intent.putExtra("stationdistancelist", stationdistancelist);
				intent.putExtra("linestations", (Serializable) zsjtStationDomains);

				startActivity(intent);
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误",Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// New lists per tap, so stations of an earlier line are not carried into this one.
			stationnamelist = new ArrayList<String>();
			stationnolist = new ArrayList<String>();
			stationdistancelist = new ArrayList<String>();

			getLoadingProgressDialog().setLoadingText("加载中...");
			getLoadingProgressDialog().show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取远程服务
						RemoteHessianService remote = HessianUtil
								.getHessianUtil().getRemote(mContext);
						// Any value other than "0" is sent as direction 1; for example "1" gives 1
						// here and linedir 2 in the handler.
						int dir=0;
						if(dir_list.get(position).equals("0")){
							dir=0;
						}else{
							dir=1;
						}
						// A failure here, or a null result list in the loop below, is caught and
						// sent as message 4.
						zsjtStationDomains = remote.getStationsByLineid(lineIdList.get(position),dir).getResultList();

						for (ZsjtStationDomain domaintemp : zsjtStationDomains) {
							stationnamelist.add(domaintemp.getStaname());
							stationnolist.add(domaintemp.getStano());
							stationdistancelist.add(domaintemp
									.getFrontbusdistance());
						}
						Message message = new Message();
						message.what = 2;
						// The position is boxed into obj so the handler reads this tap's row.
						message.obj = position;
						handler.sendMessage(message);
					} catch (Exception e1) {
						Message message = new Message();
						message.what = 4;
						handler.sendMessage(message);
					}

				}
			}).start();
		}
	}
}
