package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getStationNameByName: an error text, or the matching station names.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class VStationnameListDomain implements Serializable {
	private String resultError;
	private List<VStationnameDomain> resultList;

	public String getResultError() {
		return resultError;
	}

	public void setResultError(String resultError) {
		this.resultError = resultError;
	}

	public List<VStationnameDomain> getResultList() {
		return resultList;
	}

	public void setResultList(List<VStationnameDomain> resultList) {
		this.resultList = resultList;
	}
}
