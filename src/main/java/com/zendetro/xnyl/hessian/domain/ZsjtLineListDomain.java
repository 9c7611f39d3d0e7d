package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getLineByName: an error text, or the matching lines.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class ZsjtLineListDomain implements Serializable {
	private String resultError;
	private List<ZsjtLineDomain> resultList;

	public String getResultError() {
		return resultError;
	}

	public void setResultError(String resultError) {
		this.resultError = resultError;
	}

	public List<ZsjtLineDomain> getResultList() {
		return resultList;
	}

	public void setResultList(List<ZsjtLineDomain> resultList) {
		this.resultList = resultList;
	}
}
