// Stand-in for the Baidu search SDK's GeoCodeResult (stubs/): the place found by name or address; error
// RESULT_NOT_FOUND (location and address null) when there is none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final PoiInfo poi;

	GeoCodeResult(PoiInfo poi) {
		this.poi = poi;
		error = poi == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return poi == null ? null : poi.location;
	}

	public String getAddress() {
		return poi == null ? null : poi.address;
	}
}
