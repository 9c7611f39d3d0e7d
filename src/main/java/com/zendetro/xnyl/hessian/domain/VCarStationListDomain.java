package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Buses on a line: a result code ("100" or "101" when the list is usable) and the buses.
 * It is the Hessian reply of getNearBusInfoByLineId and also the Gson reply of findCarDetail,
 * so the field names are the JSON keys too.
 */
public class VCarStationListDomain implements Serializable {
	private String resultCode;
	private List<VCarStationDomain> dataList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<VCarStationDomain> getDataList() {
		return dataList;
	}
}
