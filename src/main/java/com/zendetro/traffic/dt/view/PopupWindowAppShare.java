/*
 * A share popup built from share_dialog whose two rows report to one caller listener, which
 * receives the clicked row view and can tell the rows apart by its id.
 */
package com.zendetro.traffic.dt.view;

import android.app.Activity;
import android.view.View;

import com.zendetro.traffic.dt.R;

/**
 * 分享弹窗：微信好友、朋友圈，点击交给调用者的监听器
 */
public class PopupWindowAppShare extends PopupWindowBase {

	public PopupWindowAppShare(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.share_dialog, null);
		content.findViewById(R.id.lineLayWeixinFriend).setOnClickListener(itemsOnClick);
		content.findViewById(R.id.lineLayWeixinFriends).setOnClickListener(itemsOnClick);
	}
}
