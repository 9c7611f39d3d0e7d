/*
 * Shows the pictures whose addresses arrive in the intent's "picUrl" string array as pages of a
 * view pager. Each address gets its own ImageView, which the shared ImageLoader fills in the
 * background. The list of views goes to a GuidePageAdapter. The left title-bar image closes the
 * screen.
 */
package com.zendetro.traffic.dt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendetro.traffic.dt.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 失物图片：extra "picUrl" 的每张图一页，左右滑动查看
 */
public class PicViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view);
		((TextView) findViewById(R.id.txtTitle)).setText("查看图片");
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(this);

		// Pages follow the order of the array, and an empty array leaves the pager with no pages.
		String[] picUrls = getIntent().getExtras().getStringArray("picUrl");
		List<View> pages = new ArrayList<View>();
		for (String url : picUrls) {
			ImageView page = new ImageView(this);
			// FIT_CENTER keeps the whole picture visible and uncropped, whatever its shape.
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Returns before the picture arrives, so the page is blank until loading finishes.
			ImageLoader.getInstance().displayImage(url, page);
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.view_pager)).setAdapter(new GuidePageAdapter(pages));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgLeft) {
			finish();
		}
	}
}
