// Stand-in for the Baidu map SDK's InfoWindow (stubs/): a view shown on the map with its bottom centre on a
// position, moved yOffset pixels down (negative: up). The view stays live, so its buttons can be tapped.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
