/*
 * Shows a loading dialog with a spinning icon and one line of text that can be changed while it is
 * open; the layout must contain tipTextView and loadingImg.
 */
package com.zendetro.traffic.dt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;

/**
 * 加载中对话框：旋转的图标和一行提示文字
 */
public class LoadingProgressDialog extends Dialog {

	private TextView tipTextView;

	public LoadingProgressDialog(Context context, String loadingText) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog_view);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText(loadingText);
		ImageView loadingImg = (ImageView) findViewById(R.id.loadingImg);
		// The animation is set once here in the constructor, not each time the dialog is shown.
		loadingImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_anim));
	}

	public void setLoadingText(String loadingText) {
		tipTextView.setText(loadingText);
	}
}
