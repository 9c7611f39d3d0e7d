/*
 * Base of the single-page screens. onCreate asks the subclass for its layout, its title string
 * resource and its address, then fills the title bar and loads the address into that layout's
 * webView. The back key walks back through the page's own history first and leaves the screen only
 * when no earlier page remains.
 */
package com.zendetro.traffic.dt;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen that shows one web page under the title bar; links open in the same view.
 */
public abstract class WebPageActivity extends BaseActivity {

	private WebView webView;

	protected abstract int layout();

	protected abstract int title();

	protected abstract String url();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain txtTitle, imgLeft and webView, or the lookups below give null
		// and the calls on them fail.
		setContentView(layout());
		((TextView) findViewById(R.id.txtTitle)).setText(getResources().getString(title()));
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript is off in a WebView by default, so pages that depend on scripts need this.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgLeft) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
