// Stand-in for the Baidu map SDK's MarkerOptions (stubs/): position, icon and anchor of a Marker (the anchor is the
// point of the icon, as fractions of its width and height, that sits on the position; bottom centre by default).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private float anchorX = 0.5f;
	private float anchorY = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(position, icon, anchorX, anchorY);
	}
}
