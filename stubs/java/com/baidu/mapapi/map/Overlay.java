// Stand-in for the Baidu map SDK's Overlay (stubs/): something drawn on the stand-in map as a child view of the
// MapView, placed from its coordinates relative to the map's centre. The view's tag is the overlay.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public abstract class Overlay {
	BaiduMap map;
	View view;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	abstract View createView(Context context);

	/** Positions the view from the map's current status. */
	abstract void place();
}
