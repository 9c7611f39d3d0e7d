package com.zendetro.traffic.dt.domain;

import java.util.List;

/**
 * Reply of findStation / findNearest: result code ("100" is success) and the stations.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class StationListDomain {
	private String resultCode;
	private List<StationListDetailDomain> dataList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<StationListDetailDomain> getDataList() {
		return dataList;
	}
}
