/*
 * Bound Android service that starts two background threads against the Hessian remote once a
 * client calls startDownload on the binder. One thread fetches news and reports to the caller's
 * Handler by message code. The other loads line names and distinct station names into Network's
 * static arrays. The two threads run independently, so their finishing order is not fixed, and the
 * Handler's messages are handled on whatever thread that Handler is bound to.
 */
package com.zendetro.traffic.dt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.VStationnameDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineDomain;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoService extends Service {
	private static final String TAG = "InfoService";
	public static final String ACTION = "com.zendetro.traffic.ha.InfoService";
	/**
	 * One binder instance is handed to every client by onBind, so all bound clients share it.
	 */
	private MyBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {
		/**
		 * Returns at once. The Handler later gets what=1 with the TNews in obj, or what=2
		 * otherwise. The line and station names in Network are loaded alongside.
		 */
		public void startDownload(Handler serviceHandler) {
			Log.i(TAG, "startDownload() executed");
			loadInfo(serviceHandler);
			loadBaseData();
		}
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "ServiceDemo onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "ServiceDemo onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "ServiceDemo onBind");
		return mBinder;
	}

	private void loadInfo(final Handler serviceHandler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// getRemote returns null if the proxy cannot be built; the
					// NullPointerException that follows is caught below and reported as what=2.
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(getApplicationContext());
					Map<String, String> conditionMap = new HashMap<String, String>();
					// The only condition sent to the server; how it is applied is up to the remote
					// side.
					conditionMap.put("delflag", "0");
					List<TNews> newsList = remote.getNewsByPage(1, 1,
							conditionMap);
					// A null list and an empty list both lead to what=2, the same as a failure.
					if (newsList == null) {
						Message msg = new Message();
						msg.what = 2;
						serviceHandler.sendMessage(msg);
					} else if (newsList.isEmpty()) {
						Message msg = new Message();
						msg.what = 2;
						serviceHandler.sendMessage(msg);
					} else {
						// Only the first element of the returned list is used; any others are
						// ignored.
						TNews news = newsList.get(0);
						Log.i(TAG, "ServiceDemo news=" + news.getNewsContent());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = news;
						serviceHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception, including a network error, also yields what=2, so the Handler
					// cannot tell a failure from an empty result.
					Message msg = new Message();
					msg.what = 2;
					serviceHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 加载基本数据，线路、站点数据
	 */
	private void loadBaseData(){
		// Failures are swallowed, so Network's arrays keep their previous values, which are null
		// until a load succeeds.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(
							getApplicationContext());
					// Queries with an empty name; a null result list leaves Network's line array
					// untouched.
					List<ZsjtLineDomain> lineList = remote.getLineByName("").getResultList();
					if(lineList!=null){
						// Keeps the server's order with one slot per element, including null or
						// duplicate names.
						String[] xianluArr = new String[lineList.size()];
						for(int i=0;i<lineList.size();i++){
							xianluArr[i] = lineList.get(i).getLinename();
						}
						Network.setXianlu(xianluArr);
					}
					
					//得到站点信息
					List<VStationnameDomain> staList = remote.getStationNameByName("").getResultList();
					if(staList !=null){
						// The HashSet drops duplicates, so the stored array has no repeats and no
						// defined order.
						Set<String> staSet = new HashSet<String>();
						String stationname;
						for(VStationnameDomain sta:staList){
							stationname = sta.getStaname();
							// Null and empty station names are skipped.
							if(stationname!=null && !"".equals(stationname)){
								staSet.add(stationname);
							}
						}
						// For example, names A, B, A and "" give a two-element array holding A and
						// B in hash order.
						String[] zhandianArr = staSet.toArray(new String[staSet.size()]);
						Network.setZhandian(zhandianArr);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "ServiceDemo onDestroy");
		super.onDestroy();
	}

}
