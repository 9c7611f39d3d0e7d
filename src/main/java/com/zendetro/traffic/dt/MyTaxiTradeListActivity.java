/*
 * Shows the signed-in user's taxi trips in a pull-to-refresh list, loaded page by page from a
 * remote Hessian service. onCreate builds the views and loads page 1. Pulling down clears the
 * collected rows and reloads page 1, and pulling up asks for pageNum + 1. loadTaxiTrades calls the
 * server on a new thread, adds the rows to taxiTrades, updates pageNum and noMoreData, and then
 * posts a code to tradeHandler. On the UI thread, tradeHandler refreshes the adapter or shows a
 * toast, and it ends the refresh animation in every case.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.dt.adapter.TaxiTradeAdapter;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的打车记录列表
 * 
 */
public class MyTaxiTradeListActivity extends BaseActivity {
	private ImageView imgLeft;
	private ImageView imgRight;
	private PullToRefreshListView infoListView;
	private TextView emptyTV;
	private TaxiTradeAdapter taxiTradeAdapter; // 打车记录适配器


	/**
	 * Sent to the server as the page size. A page with fewer rows than this marks the end of the
	 * data.
	 */
	private int pageSize = 5; // 每页的数据量
	/**
	 * The last page that was added to taxiTrades. It changes only on the code 3 path, so a failed
	 * pull-up asks for the same next page again.
	 */
	private int pageNum = 1; // 最新分页，默认从1开始

	/**
	 * Set by the worker thread. While it is true, loadTaxiTrades skips the server and only sends
	 * code 4. Only a pull-down resets it.
	 */
	private boolean noMoreData = false; //是否已经查完所有的当前条件下的数据

	/**
	 * Holds every page loaded since the last pull-down. tradeHandler hands it to the adapter on
	 * code 3.
	 */
	private List<TTaxiTradeDomain> taxiTrades = new ArrayList<TTaxiTradeDomain>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_trade_list);

		initViews();
		initEvents();
		// emptyTV shows while the adapter has no rows. Codes 2 and 5 change its text.
		infoListView.setEmptyView(emptyTV);
		taxiTradeAdapter = new TaxiTradeAdapter(mContext);
		infoListView.setAdapter(taxiTradeAdapter);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);

		infoListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is cleared so that page 1 replaces the old rows instead of
						// being added after them. The flag is reset so that later pages can be
						// fetched again.
						taxiTrades.clear();
						noMoreData = false;
						loadTaxiTrades(1);
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// After pages 1 and 2 have loaded, pageNum is 2, so this asks for page 3.
						loadTaxiTrades(pageNum + 1);
					}

				});

		loadTaxiTrades(1);
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);

		emptyTV = (TextView) findViewById(R.id.emptyTV);

		// 设置标题内容
		imgLeft.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.GONE);
		txtTitle.setText("我的行程");
		
	}

	/**
	 * 事件初始化
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
	}

	/**
	 * 结果消息处理
	 */
	private Handler tradeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				emptyTV.setText("暂无资讯");
				Toast.makeText(MyTaxiTradeListActivity.this, "暂无失物信息", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				taxiTradeAdapter.setData(taxiTrades);
				break;
			case 4:
				Toast.makeText(MyTaxiTradeListActivity.this, "没有更多失物信息了", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				emptyTV.setText("查询出错");
				Toast.makeText(MyTaxiTradeListActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every code so that the pull spinner stops whatever the result.
			infoListView.onRefreshComplete();
		}
	};

	/**
	 * 加载下一页
	 */
	private void loadTaxiTrades(final int pagenum) {

		// The server call runs on a worker thread. Results reach the views only through
		// tradeHandler, which runs on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					//如果已经查完，给个提示
					if(noMoreData){
						Message message = new Message();
						message.what = 4;
						tradeHandler.sendMessage(message);
					} else {
						RemoteHessianService remote = HessianUtil
								.getHessianUtil().getRemote(
										MyTaxiTradeListActivity.this);
						
						TTaxiTradeDomain taxiTradeDomain = new TTaxiTradeDomain();
						// The query is filtered by the current user's id from dpf.
						taxiTradeDomain.setUserid(dpf.getUserId());
						
						List<TTaxiTradeDomain> tradePage = remote.getTaxiTradeList(pagenum, pageSize, taxiTradeDomain);
						Log.i("InfoActivity", "pagenum=" + pagenum);
						Log.i("InfoActivity", "pageSize=" + pageSize);
						Log.i("InfoActivity", "_lostList.size()=" + tradePage
								.size());
						// Codes sent to tradeHandler: 2 when there is nothing at all, 4 when there
						// are no more pages, 3 when rows were added, and 5 (below) on any
						// exception.
						if (tradePage.isEmpty() && taxiTrades.isEmpty()) {
							Message message = new Message();
							message.what = 2;
							tradeHandler.sendMessage(message);
						} else if (tradePage.isEmpty() && !taxiTrades.isEmpty()) {
							noMoreData = true;
							Message message = new Message();
							message.what = 4;
							tradeHandler.sendMessage(message);
						} else {
							// With pageSize 5, a page of 3 rows sets noMoreData, yet the 3 rows
							// are still added and shown. The next pull-up then gets only code 4.
							if (tradePage.size() < pageSize) {
							 // 如果查询结果不足一页，则说明已没有更多数据
							 noMoreData = true;
							}
							taxiTrades.addAll(tradePage);
							// pageNum is recorded only after rows were added, so the next pull-up
							// continues after this page.
							pageNum = pagenum;
							Message message = new Message();
							message.what = 3;
							tradeHandler.sendMessage(message);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, network errors included, leaves taxiTrades and pageNum as
					// they were and sends code 5.
					Message message = new Message();
					message.what = 5;
					tradeHandler.sendMessage(message);
				}
			}
		}).start();

	}

	/**
	 * imgLeft closes the screen. imgRight is set to GONE in initViews.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.imgLeft: // 返回
			finish();
			break;
		case R.id.imgRight:
			intent = new Intent(mContext, LostPropertyAddActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 条目点击事件
	 */
	class LostItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Takes the row at the tapped position as a TLostproperty and passes it, serialized under
		 * "lostPropertyDomain", to LostPropertyDetailActivity.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 获取到当前选中的资讯，把doamin往下一个Activity中传递
			TLostproperty lostPropertyDomain = (TLostproperty) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(mContext, LostPropertyDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("lostPropertyDomain", lostPropertyDomain);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

}
