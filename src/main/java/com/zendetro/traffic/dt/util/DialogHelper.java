/*
 * Builds and shows two-button confirmation dialogs from string resource ids.
 */
package com.zendetro.traffic.dt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具类
 */
public class DialogHelper {

	/**
	 * 显示带标题、内容和两个按钮的确认对话框；只能用按钮关闭
	 */
	public static void Confirm(Context ctx, int titleId, int messageId,
			int positiveTextId, DialogInterface.OnClickListener positiveListener,
			int negativeTextId, DialogInterface.OnClickListener negativeListener) {
		// A null listener still closes the dialog when its button is tapped, just without a
		// callback.
		new AlertDialog.Builder(ctx)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(positiveTextId, positiveListener)
				.setNegativeButton(negativeTextId, negativeListener)
				.setCancelable(false)
				.show();
	}
}
