// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (stubs/): the places around the point, nearest
// first; error RESULT_NOT_FOUND (list null) when none is near.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final List<PoiInfo> pois;

	ReverseGeoCodeResult(List<PoiInfo> pois) {
		this.pois = pois.isEmpty() ? null : pois;
		error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getPoiList() {
		return pois;
	}
}
