/*
 * Titled screen with a back button and two text links, each opening a fixed web address in
 * whatever app handles ACTION_VIEW.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecommendActivity extends BaseActivity {
	private ImageView imgLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommend);

		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_recommend));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		// Both links route to the activity's onClick, which picks the address by view id.
		findViewById(R.id.txtNantong).setOnClickListener(this);
		findViewById(R.id.txtBus).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.txtNantong:
			// The address is fixed. Tapping leaves the app for the browser and keeps this screen
			// on the back stack.
			Uri homeUri = Uri.parse("http://www.city-transit.example/");
			Intent homeIntent = new Intent(Intent.ACTION_VIEW, homeUri);
			startActivity(homeIntent);
			break;
		case R.id.txtBus:
			Uri busUri = Uri.parse("http://www.chebada.com/");
			Intent busIntent = new Intent(Intent.ACTION_VIEW, busUri);
			startActivity(busIntent);
			break;
		}
	}
}
