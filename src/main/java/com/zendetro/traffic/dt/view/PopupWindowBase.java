package com.zendetro.traffic.dt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendetro.traffic.dt.R;

/**
 * Holds a full-width PopupWindow with the given content. Callers pass findViewById(..) straight to
 * showAtLocation; against the current SDK that is ambiguous between PopupWindow's View and IBinder
 * forms, so this offers only the View form.
 */
abstract class PopupWindowBase {

	private PopupWindow window;
	protected View content;

	PopupWindowBase(Context context, int layout, ViewGroup root) {
		content = LayoutInflater.from(context).inflate(layout, root, false);
		window = new PopupWindow(context);
		window.setContentView(content);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.AnimBottom);
		// A background lets Back and a touch outside close the popup.
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
