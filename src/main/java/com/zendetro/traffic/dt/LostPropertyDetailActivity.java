/*
 * Shows one lost-property record passed as the Serializable extra "lostPropertyDomain". onCreate
 * reads the record before inflating the layout, then wires the views and calls showDatas, which
 * fills the text fields. When the record has attachments, it loads the first picture into imgPic,
 * builds a URL for each attachment, adds one dot per picture, and lets a tap on the picture open
 * PicViewActivity with all the URLs. A tap on phoneTV dials the contacter value when it is not
 * empty.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.util.TimeUtil;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LostPropertyDetailActivity extends BaseActivity {
	private TextView titleTV, dateStrTV, phoneTV, lostAdressTV,
			lostContacterTV, lostGetAdressTV;
	private ImageView imgLeft,imgPic;
	private TLostproperty lostPropertyDomain;
	private LinearLayout linearLayRound;
	private RelativeLayout group;
	
	private String[] picUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null when the intent carries no extras, so this screen has to be started
		// with the record attached.
		lostPropertyDomain = (TLostproperty) getIntent().getExtras()
				.getSerializable("lostPropertyDomain");
		setContentView(R.layout.lost_property_detail);

		initViews();
		initEvents();
		showDatas();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		titleTV = (TextView) findViewById(R.id.titleTV);
		dateStrTV = (TextView) findViewById(R.id.dateStrTV);
		phoneTV = (TextView) findViewById(R.id.phoneTV);
		lostAdressTV = (TextView) findViewById(R.id.lostAdressTV);
		lostContacterTV = (TextView) findViewById(R.id.lostContacterTV);
		lostGetAdressTV = (TextView) findViewById(R.id.lostGetAdressTV);
		group = (RelativeLayout) findViewById(R.id.viewGroup);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		linearLayRound = (LinearLayout) findViewById(R.id.linearLayRound);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(
				R.string.top_title_lost_detail));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		phoneTV.setOnClickListener(this);
	}

	private void showDatas() {
		titleTV.setText(lostPropertyDomain.getLostName());
		try {
			// A date that fails to format is only logged, and the fields below are still filled.
			dateStrTV.setText(TimeUtil.getStringByDate(
					lostPropertyDomain.getLostDate(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// phoneTV shows the contacter value and lostContacterTV the phone value; onClick dials the
		// same value that phoneTV shows.
		phoneTV.setText(lostPropertyDomain.getLostContacter());
		lostAdressTV.setText(lostPropertyDomain.getLostAdress());
		lostContacterTV.setText(lostPropertyDomain.getLostPhone());
		lostGetAdressTV.setText(lostPropertyDomain.getLostGetadress());
		List<Attachfiles> attachfileList = lostPropertyDomain
				.getListAttachfiles();
		// Without attachments the whole picture area is hidden and no click listener is set, so
		// picUrls stays null and is never sent.
		if (attachfileList == null || attachfileList.size() == 0) {
			group.setVisibility(View.GONE);
		} else {

			group.setVisibility(View.VISIBLE);
			picUrls = new String[attachfileList.size()];
			// Only the first attachment is shown here; the rest are reached through
			// PicViewActivity. An attachment named "a.jpg" gives SERVER_URL + "/fileroot/a.jpg".
			ImageLoader.getInstance().displayImage(
					Constants.SERVER_URL + "/fileroot/"
							+ attachfileList.get(0).getAttachname(), imgPic);
			for (int i = 0; i < attachfileList.size(); i++) {
				picUrls[i] = Constants.SERVER_URL + "/fileroot/"
						+ attachfileList.get(i).getAttachname();
				// One dot per attachment, added to linearLayRound in order, so the number of dots
				// matches the number of pictures.
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageResource(R.drawable.bluepoint);
				imageView.setPadding(2, 2, 2, 2);
				linearLayRound.addView(imageView);
			}

			imgPic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(mContext, PicViewActivity.class);
					Bundle b = new Bundle();
					b.putStringArray("picUrl", picUrls);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨号
		case R.id.phoneTV:
			// A null or empty contacter skips the call, so no "tel:" URI without a number is
			// built.
			if (lostPropertyDomain.getLostContacter() != null && !"".equals(lostPropertyDomain.getLostContacter())) {
				// ACTION_CALL starts the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + lostPropertyDomain.getLostContacter()));
				startActivity(intent);
			}
			break;
		case R.id.imgLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
