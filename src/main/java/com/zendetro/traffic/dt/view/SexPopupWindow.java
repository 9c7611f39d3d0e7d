/*
 * Lists the sex choices and forwards the one tapped.
 */
package com.zendetro.traffic.dt.view;

import android.content.Context;

import com.zendetro.traffic.dt.PersonCenterActivity;

import java.util.List;

/**
 * 性别选择，选择交给 PersonCenterActivity.updateView
 */
public class SexPopupWindow extends ItemsPopupWindow {

	public SexPopupWindow(Context context, List<String> items, String selected) {
		super(context, items, selected);
	}

	/**
	 * The context must be a PersonCenterActivity, or the cast fails when a choice is tapped.
	 */
	@Override
	void onChoose(String item) {
		((PersonCenterActivity) context).updateView(item);
	}
}
