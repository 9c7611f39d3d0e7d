// Stand-in for the Baidu map SDK's CoordinateConverter (stubs/). The stations, places and fixes that this build
// uses all share one datum, and the stand-in map draws in that same datum, so convert() hands the point back
// unchanged: there is no second datum to convert into.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	private LatLng point;

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public LatLng convert() {
		return point;
	}
}
