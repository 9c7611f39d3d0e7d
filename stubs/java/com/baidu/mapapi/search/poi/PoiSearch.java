// Stand-in for the Baidu search SDK's PoiSearch (stubs/; Baidu's search server can't be had here): a small working
// search over the fictional places of PoiData. A place matches when its name or address holds the keyword; a city
// search keeps the city's places in file order, a nearby search those within the radius, nearest first. The page
// pageNum (from 0) of pageCapacity places goes to the listener on the main looper, as the SDK delivers it.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : PoiData.places()) {
			if (PoiData.sameCity(poi.city, option.city) && PoiData.matches(poi, option.keyword)) {
				found.add(poi);
			}
		}
		deliver(found, option.pageNum, option.pageCapacity);
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : PoiData.near(option.location, option.radius)) {
			if (PoiData.matches(poi, option.keyword)) {
				found.add(poi);
			}
		}
		deliver(found, option.pageNum, option.pageCapacity);
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private void deliver(List<PoiInfo> found, int pageNum, int pageCapacity) {
		int from = Math.min(found.size(), Math.max(0, pageNum) * pageCapacity);
		int to = Math.min(found.size(), from + pageCapacity);
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
		PoiData.deliver(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
