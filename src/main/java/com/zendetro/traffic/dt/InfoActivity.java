/*
 * Shows a pull-to-refresh list of notices that starts with two notices built in code and is filled
 * page by page from a server. A pull-down clears the list and requests page 1, and a pull-up
 * requests the page after pageNum. loadNotices sends a Volley POST, parses the JSON reply with the
 * application's Gson, and appends each non-empty page to infoList before handing that list to the
 * adapter. Tapping a row opens InfoDetailActivity with the row's object passed as a Serializable
 * extra.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.adapter.InfoAdapter;
import com.zendetro.traffic.dt.domain.NoticeDetailDomain;
import com.zendetro.traffic.dt.domain.NoticeListDomain;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询管理
 * @ClassNmae InfoActivity
 *
 */
public class InfoActivity extends BaseActivity {

	/**
	 * Back icon in the title bar; initViews makes it visible and initEvents routes its clicks to
	 * onClick.
	 */
	private ImageView imgLeft;

	//咨询
	private PullToRefreshListView infoListView;
	
	/**
	 * Registered as the list's empty view, so it appears only when the adapter has no rows; load
	 * errors also write their message here.
	 */
	private TextView emptyTV;
	
	private InfoAdapter infoAdapter;
	
	// pageNum is the last page loaded, 0 before any.
	private int pageSize = 5, pageNum = 0;
	
	// 咨询信息
	private List<NoticeDetailDomain> infoList = new ArrayList<NoticeDetailDomain>();

	private boolean flag = false;

	/**
	 * Maps message codes to UI updates: 2 sets the empty text, 3 pushes infoList to the adapter, 4
	 * shows a "no more" toast, and 5 shows an error text and toast. Any other code changes
	 * nothing, but the refresh indicator is still closed below.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:

				emptyTV.setText("暂无资讯");
				break;
			case 3:
				infoAdapter.setData(infoList);
				break;
			case 4:
				Toast.makeText(InfoActivity.this, "没有更多资讯了", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				emptyTV.setText("查询出错");
				Toast.makeText(InfoActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every code, so the pull indicator always stops spinning once a message is
			// handled.
			infoListView.onRefreshComplete();
		};
	};
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zendetro.traffic.dt.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_list);

		// 初始化View
		initViews();
		// 初始化事件
		initEvents();
		
		// The empty view must be set before any data arrives so an empty adapter shows emptyTV
		// instead of a blank list.
		infoListView.setEmptyView(emptyTV);
		infoAdapter = new InfoAdapter(mContext);
		infoListView.setAdapter(infoAdapter);
		// BOTH enables pull-down and pull-up gestures, which call the two listener methods below.
		infoListView.setMode(Mode.BOTH);
		infoListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the rows shown and loads page 1 again.
				infoList.clear();
				flag = false;
				// pageNum is set before the request, so it stays 1 even if the reload fails.
				pageNum = 1;
				loadNotices(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up asks for the page after the last one loaded.
				loadNotices(pageNum + 1);
			}
		});
		
		// The two notices below are added before any network call and appear until the first
		// pull-down clears infoList.
		infoList = new ArrayList<NoticeDetailDomain>();
		
		NoticeDetailDomain introNotice =new NoticeDetailDomain();
		introNotice.setCONTENT("东台地处江苏中部平原，东濒黄海，位于南通、泰 州、盐城三市交界处。市域总面积3193.3平方公里，辖23个镇，总人口117.3万人。境内一马平川， "
				+ "气候温和， 水丰地肥，素有“金东台”的美誉。东台历史悠久，文 化底蕴深厚。早在新石器时代便有先民在此繁衍生息。 "
				+ "南唐时(公元974年)设海陵监于东台场，东台从此得名。 "
				+ "清乾隆33年(1768年)置东台县。1940年，新四军挺进东 台，建立东台县抗日民主政府。1987年，东台撤县建市， "
				+ "并经国务院确定为沿海对外开放地区。“八五”期间， "
				+ "先后两次跨入中国农村综合实力百强市(县)行列，获得 中国明星市、全国科技先进市、全国畜产品生产先进市、 "
				+ "全国农村电气化市等称号。2000年，全市实现国内生产 总值93.01亿元，财政收入4.2亿元， "
				+ "银行存款年末余储蓄额71.2亿元，其中储蓄存款57亿元， 农民人均纯收入 4049元。 "
				+ "东台交通便利。204国道、盐宁一级公路、 新长铁路、通榆运河以及建设中的赣太高速公路贯穿全境， 南接苏南、上海等大中城市，北上徐淮盐连欧亚大陆线；通过西部高兴东公路，可直上盐靖、淮江高速公路；距 市区100公里范围内，可借盐城、南通、 如皋三个机场 出航。城市建成区面积34.6平方公里，市区人口20.8万人。城市道路框架基本拉开，四面出口通畅， "
				+ "形成城区“六纵四横”的道路骨架。市区日供水能力达 20万吨，日供热能力达600吨。改造旧城区80 多公倾， 建成近200幢商住楼，市区绿化覆盖率达到35.4%。商贸、 "
				+ "文化、娱乐、通讯等基础设施配套齐全，连续10年获省 卫生城市称号，日益显示出良好的投资环境。 "
				+ "东台农业基础较好，盛产粮食、棉花、油料、蚕茧， "
				+ "是全国商品粮、棉、瘦肉型猪、山羊和“九五”优质商 品油基地，多种经营总量连续13年名列全省第一。1997 年被列为国家级农业产业化示范区。富安茧丝绸、三仓 西瓜、安丰山羊等产业化典型，在全省乃至全国有一定 "
				+ "的影响和名气。目前，农村经济结构形成三个60% 的格 局：即乡村工业占农村工农业总产值的60%， 多种经营 占农业总产值的60%，特经作物占种植业的60%。东台海 洋资源丰富，盛产鳗鱼、螃蟹、甲鱼、文蛤、对虾、紫 菜、泥螺等特种水产品，全市海岸线长85公里，滩涂面 "
				+ "积156万亩，占全省的20%以上，开发潜力巨大。 "
				+ "东台工业初具规模，已形成机械、纺织、丝绸、化 工、建材、食品为支柱的体系。全市国有及年销售收入 500万元以上非国有企业258个。一批骨干企业迅速崛起， "
				+ "去年，全市销售超亿元或利税超千万元企业14家，今年，销售超亿元或利税超千万元的企业将达16家， " +
				"其中，销售超2亿元或利税超2000万元的企业达5家。峰峰公司成为全国钼制品行业的“小巨人”；中阳木业公 司在华东地区同行业位居前列；东强集团铁路信号电缆 "
				+"配套国家重点铁路建设； "
				+ "磊达集团水泥年生产能力达 180万吨，跻身全省“三强”。全市有16 个产品获盐城 市级以上名牌，峰峰牌钼制品、蝶舞牌府绸、东强牌电 "
				+ "缆等5个产品荣获省级名牌，100多种产品走俏国内外市 场。近几年，实施千万元以上项目28个，开发省级以上 新产品183个。2000年， "
				+ "全市定报企业实现销售收入 62.49亿元，利税4.63亿元，利润1.87亿元。 "
				+ "随着改革开放的不断深入，东台外向型经济发展较快，对外贸易逐年增长。全市拥有粮油食品、纺织品、 丝绸、土畜产、轻工工艺、化工、机电等15大类200个出口商品品种。外贸出口每年以30%的幅度增长。 "
				+"对外合作领域不断扩大。已经与美国、日本、英国、台湾等 20多个国家和地区开展了合资合作。累计兴办三资企业236家，实际利用外资1亿元。"
				+"东飞纺机有限责任公司与世界500强意大利康茂胜公司洽谈 的合作项目，总投资达到2400万美元。");
		introNotice.setCREATETIME("2016/09/01 00:00:00");
		introNotice.setTITLE("东台市介绍");
		
		
		NoticeDetailDomain trafficNotice = new NoticeDetailDomain();
		trafficNotice.setCONTENT("东台交通便利。204国道、盐宁一级公路、 新长铁路、通榆运河以及建设中的赣太高速公路贯穿全境， 南接苏南、上海等大中城市，北上徐淮盐连欧亚大陆线；通过西部高兴东公路，可直上盐靖、淮江高速公路；距 市区100公里范围内，可借盐城、南通、 如皋三个机场 出航。城市建成区面积34.6平方公里，市区人口20.8万人。城市道路框架基本拉开，四面出口通畅， "
				+ "形成城区“六纵四横”的道路骨架。");
		trafficNotice.setCREATETIME("2016/09/01 00:00:00");
		trafficNotice.setTITLE("东台交通状况");
		
		infoList.add(introNotice);
		infoList.add(trafficNotice);
		
		infoAdapter.setData(infoList);
		// Each row's item must be a NoticeDetailDomain, because this listener casts it to that
		// type.
		infoListView.setOnItemClickListener(new MyItemClickListener());
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		//咨询
		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);
		
		imgLeft.setVisibility(View.VISIBLE);
		
		txtTitle.setText(getResources().getString(R.string.top_title_info));
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		// The activity itself is the click listener, so taps on the back icon reach onClick.
		imgLeft.setOnClickListener(this);
	}

	/*
	 * 
	 * 查看系统消息	
	 */
	private void loadNotices(final int pagenum) {
		// The loading dialog is fetched first so its text is set before progressDialog is shown.
		// Every response path and the error path dismiss it.
		getLoadingProgressDialog().setLoadingText("加载中...");
		progressDialog.show();
		// The page number goes in the query string, because the POST sends no body of its own.
		final String url = Constants.SERVER_URL + "/DTService/FindData/getNotice.action?page="+pagenum;
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(getClass().getName(), "response=" + response);
						NoticeListDomain noticeListDomain = null;
						try {
							noticeListDomain = ((CrashApplication) getApplication()).getGson().fromJson(response,
								NoticeListDomain.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						progressDialog.dismiss();
						// An empty or non-JSON body, or a null result code, takes the error branch.
						if(noticeListDomain != null && "success".equalsIgnoreCase(noticeListDomain.getResultCode())) {
							// Each successful page is added below the rows shown.
							List<NoticeDetailDomain> page = noticeListDomain.getResultList();
							// An empty or missing page leaves the adapter showing its previous rows
							// and only shows a prompt.
							if(page == null || page.isEmpty()) {
								ToastUtil.showPrompt(mContext, "没有更多数据了");
							}else {
								// pageNum advances only when a page has rows. Example: after pages
								// 1 and 2, a pull-up asks for page 3. If page 3 is empty, pageNum
								// stays 2 and the next pull-up asks for page 3 again.
								pageNum = pagenum;
								infoList.addAll(page);
								if(infoList.isEmpty()){
									emptyTV.setText("没有数据");
								}else {
									infoAdapter.setData(infoList);
									// Re-registers the row listener after each successful page,
									// replacing the earlier one.
									infoListView.setOnItemClickListener(new MyItemClickListener());
								}
							}
						} else {
							ToastUtil.showPrompt(mContext, "加载出错");
							emptyTV.setText("没有数据");
						}
						// Ends the pull indicator whether the reply succeeded, was empty, or
						// failed to parse.
						infoListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Runs on network failure or timeout once the retry is used up. infoList
						// and pageNum keep their values, so only the message changes.
						progressDialog.dismiss();
						emptyTV.setText("出现错误");
						infoListView.onRefreshComplete();
					}
				}) {
			
		};
		// Each attempt waits up to 5000 ms, with one retry. A backoff multiplier of 1.0 adds the
		// timeout to itself, so the retry waits 10000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag lets the queue cancel this request together with others that share the same tag.
		request.setTag("AffairsManage3Activity");
		// Keeps pages out of Volley's cache so every pull reaches the server.
		request.setShouldCache(false);
		((CrashApplication) getApplication()).getQueue().add(request);
	}
	
	private void loadInfos(int pagenum) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the back icon is handled, and it closes this screen. Other views are ignored.
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 内部类   资讯列表项点击监听器
	 *
	 */
	class InfoItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast requires the adapter's items to be TNews. The row object is passed to the
			// detail screen under the key infoDomain.
			TNews infoDomain = (TNews) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, InfoDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("infoDomain", infoDomain);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	class MyItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked row's object is passed under the same key, infoDomain, as in the other
			// listener, so the detail screen reads both from one extra.
			NoticeDetailDomain infoDomain = (NoticeDetailDomain) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, InfoDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("infoDomain", infoDomain);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
}
