package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getStationsByLineid: an error text, or the line's stations in travel order.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class ZsjtStationListDomain implements Serializable {
	private String resultError;
	private List<ZsjtStationDomain> resultList;

	public String getResultError() {
		return resultError;
	}

	public void setResultError(String resultError) {
		this.resultError = resultError;
	}

	public List<ZsjtStationDomain> getResultList() {
		return resultList;
	}

	public void setResultList(List<ZsjtStationDomain> resultList) {
		this.resultList = resultList;
	}
}
