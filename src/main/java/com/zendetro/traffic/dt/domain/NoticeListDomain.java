/*
 * Pairs a result code with a list of notice records; the setter keeps the caller's list reference,
 * so the getter returns that same list, or null if none was set.
 */
package com.zendetro.traffic.dt.domain;

public class NoticeListDomain {

	private String resultCode;
	private java.util.List<NoticeDetailDomain> resultList;
	
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public java.util.List<NoticeDetailDomain> getResultList() {
		return resultList;
	}
	public void setResultList(java.util.List<NoticeDetailDomain> resultList) {
		this.resultList = resultList;
	}
	
	
}
