// Stand-in for the Baidu search SDK's GeoCoder (stubs/; Baidu's search server can't be had here), over the
// fictional places of PoiData. reverseGeoCode gives the places within 2 km of the point, nearest first (at most
// 10), to the listener on the main looper, as the SDK delivers them.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private static final int RADIUS = 2000;
	private static final int MAX_PLACES = 10;
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<PoiInfo> near = PoiData.near(option.location, RADIUS);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
				new ArrayList<PoiInfo>(near.subList(0, Math.min(MAX_PLACES, near.size()))));
		PoiData.deliver(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
