package com.zendetro.traffic.dt.domain;

import java.util.List;

/**
 * Reply of findLines: result code ("100" is success) and the lines.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class LineListDomain {
	private String resultCode;
	private List<LineListDetailDomain> dataList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<LineListDetailDomain> getDataList() {
		return dataList;
	}
}
