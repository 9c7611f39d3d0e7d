// Stand-in for the Baidu map SDK's LatLng (stubs/): a latitude and longitude in degrees, in the one datum that
// the app's data uses (see CoordinateConverter).
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LatLng[" + latitude + ", " + longitude + "]";
	}
}
