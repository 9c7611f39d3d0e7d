/*
 * Offers a list of picture sources for a lost item and forwards the one tapped.
 */
package com.zendetro.traffic.dt.view;

import android.content.Context;

import com.zendetro.traffic.dt.LostPropertyAddActivity;

import java.util.List;

/**
 * 失物图片来源选择（相册 / 拍照），选择交给 LostPropertyAddActivity.updateView
 */
public class LostPicSelectPopupWindow extends ItemsPopupWindow {

	public LostPicSelectPopupWindow(Context context, List<String> items, String selected) {
		super(context, items, selected);
	}

	/**
	 * The cast requires a LostPropertyAddActivity as the context; any other context throws
	 * ClassCastException on the first tap.
	 */
	@Override
	void onChoose(String item) {
		((LostPropertyAddActivity) context).updateView(item);
	}
}
