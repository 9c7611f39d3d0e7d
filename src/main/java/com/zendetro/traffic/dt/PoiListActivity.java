/*
 * Lists nearby points of interest in a pull-to-refresh list. The list comes from the
 * CrashApplication instance; it is read once in onCreate and given to PoiAdapter, and nothing on
 * this screen fetches it. lostHandler maps result codes to an adapter refresh, toasts or
 * empty-view text, and it ends the refresh animation for every code. The back image closes the
 * screen.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.dt.adapter.PoiAdapter;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 * 
 */
public class PoiListActivity extends BaseActivity {
	private TextView propertyNameEditView;
	private ImageView imgLeft;
	private ImageView imgRight;
	private PullToRefreshListView infoListView;
	private TextView emptyTV;
	private PoiAdapter poiAdapter; // poi适配器

	private int pageSize = 10; // 每页的数据量
	private int pageNum = 1; // 最新分页，默认从1开始

	// 是否已经查完所有的当前条件下的数据
	private boolean flag = false;

	/**
	 * Reassigned in onCreate to the list the application returns.
	 */
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list);

		initViews();
		initEvents();

		getIntent();
		// The cast needs the app's Application class to be CrashApplication, or a
		// ClassCastException is thrown.
		poiInfos = ((CrashApplication) getApplication()).getPoiinfos();

		// emptyTV shows while the adapter has no rows.
		infoListView.setEmptyView(emptyTV);
		poiAdapter = new PoiAdapter(mContext);
		infoListView.setAdapter(poiAdapter);
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter gets its data once, at creation.
		poiAdapter.setData(poiInfos);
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

		propertyNameEditView= (TextView) findViewById(R.id.propertyNameEditView);
		// 设置标题内容
		imgLeft.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.GONE);
		txtTitle.setText("附近");
		
	}

	/**
	 * 事件初始化
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
	}

	/**
	 * 结果消息
	 */
	private Handler lostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 2 means no data, 3 refreshes the adapter, 4 means no more data, and 5 means an
			// error.
			switch (msg.what) {
			case 2:
				emptyTV.setText("暂无资讯");
				Toast.makeText(PoiListActivity.this, "暂无失物信息",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				poiAdapter.setData(poiInfos);
				break;
			case 4:
				Toast.makeText(PoiListActivity.this, "没有更多失物信息了",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				emptyTV.setText("查询出错");
				Toast.makeText(PoiListActivity.this, "查询出错",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every code so that the pull spinner stops.
			infoListView.onRefreshComplete();
		}
	};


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
			Intent intent = new Intent(mContext,
					LostPropertyDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("lostPropertyDomain", lostPropertyDomain);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

}
