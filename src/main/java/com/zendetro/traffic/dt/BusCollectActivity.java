/*
 * Lists the lines the user has saved and opens the real-time screen for a tapped one. onCreate
 * reads every saved line from the local ORMLite table and inflates one row per line into
 * layoutLine. A tap first resets the station lists and shows the loading dialog through the
 * handler. A worker thread then asks the remote Hessian service for that line's stations and fills
 * the lists. The handler then starts BusRTtime2 with the line's fields, the lists and the station
 * objects, or shows a server-error toast on failure.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.dt.datas.CollectLineDomain2;
import com.zendetro.traffic.dt.datas.DatabaseHelper;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusCollectActivity extends BaseActivity {
	private ImageView imgLeft;
	private TextView txtTitle;
	private LinearLayout layoutLine;
	/**
	 * Station names, numbers and distances, reset on each tap, filled by that tap's worker and
	 * handed to BusRTtime2 as they are.
	 */
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	private ArrayList<String> stationdistancelist;
	List<ZsjtStationDomain> zsjtStationDomains;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.collect);
		this.initViews();
		this.initEvents();
		this.initDatas();

		try {
			// If the query throws, the catch below only prints the trace, and the screen shows no
			// saved lines.
			final Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(this.mContext).getCollectLineRealTimeDao();
			List<CollectLineDomain2> collectLineList = dao.queryForAll();
			//动态添加实时线
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			for (int i = 0; i < collectLineList.size(); i++) {
				// Captured as final values so that each row's listener fetches its own line and
				// direction.
				final CollectLineDomain2 collectLine = collectLineList.get(i);
				final String lineName = collectLine.getLineName();
				final String lineId = collectLine.getLineId();
				final int direction = collectLine.getDirection();
				
				// Inflated with a null parent, so the row root's layout parameters are not
				// applied; addView then gives it LinearLayout's default ones.
				LinearLayout collectLineItem = (LinearLayout) mLayoutInflater.inflate(R.layout.collect_item_line, null);
				TextView txtLineName = (TextView) collectLineItem.findViewById(R.id.txtLineName);
				txtLineName.setText(lineName);
				layoutLine.addView(collectLineItem);
				
				collectLineItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Message -1 replaces the station lists and shows the loading dialog,
						// here on the main thread before the worker fills the lists.
						Message message1 = new Message();
						message1.what = -1;
						handler.handleMessage(message1);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Any exception from getting the service, making the call or
									// looping over a null result list lands in the catch and
									// becomes message 4.
									RemoteHessianService remote = HessianUtil.getHessianUtil()
											.getRemote(mContext);
									// This tap's stations go with its message 2, so a tap on
									// another line while this call runs can't replace them.
									List<ZsjtStationDomain> stations = remote
											.getStationsByLineid(lineId, direction)
											.getResultList();// 该线路下所有站点

									// The three lists stay index-aligned with stations:
									// entry k of each comes from station k.
									for (ZsjtStationDomain domaintemp : stations) {
										stationnamelist.add(domaintemp
												.getStaname());
										stationnolist.add(domaintemp.getStano());
										stationdistancelist.add(domaintemp
												.getFrontbusdistance());
									}
									// sendMessage queues this for the main thread, where the
									// handler reads the stations back under the key
									// "linestations".
									Message message = new Message();
									message.what = 2;
									message.obj = collectLine;
									Bundle data = new Bundle();
									data.putSerializable("linestations", (Serializable) stations);
									message.setData(data);
									handler.sendMessage(message);
								} catch (Exception e1) {
									Message message = new Message();
									message.what = 4;
									handler.sendMessage(message);
								}

							}
						}).start();
					}
				});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. Message -1 means start, 2 means success with the tapped line in
	 * obj and its stations in data, and 4 means failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				stationnamelist = new ArrayList<String>();
				stationnolist = new ArrayList<String>();
				stationdistancelist = new ArrayList<String>();
				getLoadingProgressDialog().setLoadingText("加载中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				// The dialog is dismissed in both the success and the failure case before anything
				// else happens.
				getLoadingProgressDialog().dismiss();
				CollectLineDomain2 collectLine=(CollectLineDomain2)msg.obj;
				Intent intent = new Intent(mContext, BusRTtime2.class);
				intent.putExtra("linename", collectLine.getLineName());//线路名
				intent.putExtra("startEndTime", collectLine.getLineTime());//首末班车时间
				intent.putExtra("lineid", collectLine.getLineId());//线路编号
				intent.putExtra("linedir", collectLine.getDirection());//方向 1,2 
				intent.putExtra("stationnamelist", stationnamelist);
				intent.putExtra("stationnolist", stationnolist);
				intent.putExtra("stationdistancelist", stationdistancelist);
				intent.putExtra("linestations", msg.getData().getSerializable("linestations"));
				startActivity(intent);
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	private void initViews() {
		imgLeft = (ImageView) this.findViewById(R.id.imgLeft);
		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		layoutLine = (LinearLayout) this.findViewById(R.id.layoutLine);
	}

	private void initEvents() {
		// Passing this requires the activity to be a View.OnClickListener; its onClick below
		// closes the screen for imgLeft.
		imgLeft.setOnClickListener(this);
	}

	private void initDatas() {
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(this.getResources().getString(
				R.string.top_title_collect));
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is matched; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;
		default:
			break;
		}
	}
}
