/*
 * Shows one notice. The NoticeDetailDomain passed in the "infoDomain" extra fills the title,
 * creation time and content views, and the back icon closes the screen.
 */
package com.zendetro.traffic.dt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.traffic.dt.domain.NoticeDetailDomain;

/*
 * 消息内容界面
 */
public class InfoDetailActivity extends BaseActivity {
	private ImageView imgLeft;

	private TextView titleTV;
	// 发送时间
	private TextView dateStrTV;
	// 消息内容
	private TextView contentTV;
	private NoticeDetailDomain infoDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must hold this key, because showDatas uses infoDomain without a null check.
		infoDomain = (NoticeDetailDomain) getIntent().getExtras().getSerializable("infoDomain");
		setContentView(R.layout.info_detail);
		initViews();
		initEvents();
		// Must come after initViews, which binds the views this method fills.
		showDatas();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		titleTV = (TextView) findViewById(R.id.titleTV);
		dateStrTV = (TextView) findViewById(R.id.dateStrTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_info_detail));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	private void showDatas() {
		titleTV.setText(infoDomain.getTITLE());
		dateStrTV.setText(infoDomain.getCREATETIME());
		contentTV.setText(infoDomain.getCONTENT());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;
		default:
			break;
		}
	}

}
