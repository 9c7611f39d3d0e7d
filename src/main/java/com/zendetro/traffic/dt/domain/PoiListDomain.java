/*
 * Pairs a result code with a list of PoiDetailDomain records; both are held by reference with no
 * copying or checks, so an unset list reads back as null.
 */
package com.zendetro.traffic.dt.domain;

public class PoiListDomain {

	private String resultCode;
	private java.util.List<PoiDetailDomain> resultList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public java.util.List<PoiDetailDomain> getResultList() {
		return resultList;
	}

	public void setResultList(java.util.List<PoiDetailDomain> resultList) {
		this.resultList = resultList;
	}

}
