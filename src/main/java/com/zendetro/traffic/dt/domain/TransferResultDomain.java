package com.zendetro.traffic.dt.domain;

import java.util.List;

/**
 * Reply of findTransferWay: result code ("100" is success) and the transfer plans.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class TransferResultDomain {
	private String resultCode;
	private List<TransferResultDetailDomain> dataList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<TransferResultDetailDomain> getDataList() {
		return dataList;
	}
}
