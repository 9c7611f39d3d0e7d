package com.zendetro.traffic.dt.domain;

import java.util.List;

/**
 * Reply of findAllStation: result code ("100" is success) and the station names.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class StationNameListDomain {
	private String resultCode;
	private List<StationNameDomain> dataList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<StationNameDomain> getDataList() {
		return dataList;
	}
}
