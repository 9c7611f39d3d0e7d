// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (stubs/): the address of the nearest place and the
// places around the point, nearest first; error RESULT_NOT_FOUND (address and list null) when none is near.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;
	private final List<PoiInfo> pois;

	ReverseGeoCodeResult(LatLng location, List<PoiInfo> pois) {
		this.location = location;
		this.pois = pois.isEmpty() ? null : pois;
		error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return pois == null ? null : pois.get(0).address;
	}

	public List<PoiInfo> getPoiList() {
		return pois;
	}
}
