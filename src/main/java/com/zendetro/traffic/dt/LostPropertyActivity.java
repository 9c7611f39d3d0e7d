/*
 * Shows a paged, searchable list of lost-property records. loadLosts fetches one page on a
 * background thread, filtered by the search field's text, and posts a result code to lostHandler.
 * Every change to lostList, pageNum and allLoaded happens on the main thread, either in the
 * refresh and search listeners or in the handler. Pull-down and search restart from page 1, while
 * pull-up asks for the page after pageNum. The reloads counter tags each request so that results
 * from an outdated first-page load are dropped.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.dt.adapter.LostPropertyAdapter;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LostPropertyActivity extends BaseActivity {
	private ImageView imgLeft, imgRight;
	private PullToRefreshListView infoListView;
	private TextView emptyTV;
	private TextView propertyNameEditView;

	/**
	 * A page shorter than this marks the end of the data.
	 */
	private int pageSize = 5;
	/**
	 * Last page number that was actually appended.
	 */
	private int pageNum = 1;
	/**
	 * While true, loadLosts skips the remote call and only reports code 4.
	 */
	private boolean allLoaded = false;
	// 每次从第一页加载时加一，之前的加载结果不再加入列表
	private int reloads = 0;
	private LostPropertyAdapter lostPropertyAdapter;
	private List<TLostproperty> lostList = new ArrayList<TLostproperty>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_property_list);
		initViews();
		initEvents();
		infoListView.setEmptyView(emptyTV);
		lostPropertyAdapter = new LostPropertyAdapter(mContext);
		infoListView.setAdapter(lostPropertyAdapter);
		// Enables both pull-down refresh and pull-up loading.
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);
		infoListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing first lets page 1 replace the list. allLoaded must be reset, or
						// loadLosts would short-circuit.
						lostList.clear();
						allLoaded = false;
						loadLosts(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: after pages 1 and 2 have loaded, pageNum is 2, so this asks for
						// page 3. pageNum moves only on code 3, so an empty or failed pull-up
						// retries the same page next time.
						loadLosts(pageNum + 1);
					}
				});
		// listview点击事件
		infoListView.setOnItemClickListener(new LostItemClickListener());
		// Network errors are caught inside the worker thread, not here.
		try {
			loadLosts(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);
		propertyNameEditView = (TextView) findViewById(R.id.propertyNameEditView);

		imgLeft.setVisibility(View.VISIBLE);

		imgRight.setVisibility(View.VISIBLE);

		txtTitle.setText("失物招领");
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		propertyNameEditView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 硬键盘的回车按下和抬起各调用一次，只在按下时查询
						if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
							return true;
						}
						// The worker thread reads the search text when it runs, so the query uses
						// the current field content.
						lostList.clear();
						allLoaded = false;
						loadLosts(1);
						return true;
					}
				});
	}

	/**
	 * 加载失物信息
	 * 
	 * @param pagenum
	 *            显示页面
	 */
	private void loadLosts(final int pagenum) {
		// Example: with reloads at 2, loadLosts(1) tags its request 3, and a following
		// loadLosts(2) is also tagged 3. A page-1 response still tagged 2 then no longer matches
		// in lostHandler.
		final int reload = pagenum == 1 ? ++reloads : reloads;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (allLoaded) {
						Message message = new Message();
						// arg2 stays 0 here. reloads is at least 1 after the first load, so the
						// handler only shows the toast.
						message.what = 4;
						lostHandler.sendMessage(message);
					} else {
						RemoteHessianService remote = HessianUtil
								.getHessianUtil().getRemote(
										LostPropertyActivity.this);
						Map<String, String> conditionMap = new HashMap<String, String>();
						// The filter key is lostName. A blank field sends an empty string.
						conditionMap.put("lostName", propertyNameEditView
								.getText().toString().trim());
						List<TLostproperty> _lostList = remote
								.getLostproperty(pagenum, pageSize,
										conditionMap);
						Log.i("InfoActivity", "pagenum=" + pagenum);
						Log.i("InfoActivity", "pageSize=" + pageSize);
						Log.i("InfoActivity", "_lostList.size()="
								+ _lostList.size());

						// There are three outcomes. Nothing loaded at all gives code 2. An empty
						// page after earlier data gives code 4. Otherwise code 3 carries the page
						// number and the reload tag.
						if (_lostList.isEmpty() && lostList.isEmpty()) {
							Message message = new Message();
							message.what = 2;
							lostHandler.sendMessage(message);
						} else if (_lostList.isEmpty() && !lostList.isEmpty()) {
							Message message = new Message();
							message.what = 4;
							message.arg2 = reload;
							lostHandler.sendMessage(message);
						} else {
							// 列表只在主线程中改动
							Message message = new Message();
							message.what = 3;
							message.arg1 = pagenum;
							message.arg2 = reload;
							message.obj = _lostList;
							lostHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 5;
					lostHandler.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			intent = new Intent(mContext, LostPropertyAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Opens the detail screen, passing the clicked record as a serializable extra under
	 * lostPropertyDomain.
	 */
	class LostItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			TLostproperty lostPropertyDomain = (TLostproperty) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(mContext,
					LostPropertyDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lostPropertyDomain", lostPropertyDomain);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Code 2 means no records, 3 means a page to append, 4 means no more pages, and 5 means a
	 * query error.
	 */
	private Handler lostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				lostPropertyAdapter.setData(lostList);
				emptyTV.setText("暂无资讯");
				Toast.makeText(LostPropertyActivity.this, "暂无失物信息",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Pages from an outdated reload are skipped, but the adapter is refreshed either
				// way. Example: a 3-item page is shorter than 5, so allLoaded becomes true.
				if (msg.arg2 == reloads) {
					List<TLostproperty> _lostList = (List<TLostproperty>) msg.obj;
					if (_lostList.size() < pageSize) {
						allLoaded = true;
					}
					lostList.addAll(_lostList);
					// Taken from the message rather than incremented, so it always matches the
					// page just appended.
					pageNum = msg.arg1;
				}
				lostPropertyAdapter.setData(lostList);
				break;
			case 4:
				if (msg.arg2 == reloads) {
					allLoaded = true;
				}
				Toast.makeText(LostPropertyActivity.this, "没有更多失物信息了",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				emptyTV.setText("查询出错");
				Toast.makeText(LostPropertyActivity.this, "查询出错",
						Toast.LENGTH_SHORT).show();
				break;

			}
			// Runs after every code, including the first load from onCreate, so the pull indicator
			// always stops.
			infoListView.onRefreshComplete();
		}
	};
}
