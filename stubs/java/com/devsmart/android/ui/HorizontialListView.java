// Stand-in for the devsmart HorizontialListView (stubs/: not served here). The app only declares a field of this
// type and never creates one, so the stand-in is only the view type.
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontialListView extends HorizontalScrollView {

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
