/*
 * Shows the app name from R.string.app_name and the installed version name, read from the package
 * manager, under a fixed title. The left title-bar image closes the screen.
 */
package com.zendetro.traffic.dt;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于：应用名称和版本
 */
public class aboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.txtTitle)).setText("关于");
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.TextView01)).setText(getResources().getString(R.string.app_name));
		try {
			// If the lookup throws, textView1 keeps whatever text the layout gave it and the stack
			// trace is only printed.
			String ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.textView1)).setText("版本 " + ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgLeft) {
			finish();
		}
	}
}
