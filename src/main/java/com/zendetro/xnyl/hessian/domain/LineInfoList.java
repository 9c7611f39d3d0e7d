/*
 * Serializable result wrapper returned by the line-info lookups of both service interfaces,
 * pairing an error string with a list of LineInfo; nothing here stops both being set or both being
 * null.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

public class LineInfoList implements Serializable {
	private String resultError;
	private List<LineInfo> resultList;
	
	public String getResultError() {
		return resultError;
	}

	public void setResultError(String resultError) {
		this.resultError = resultError;
	}

	public List<LineInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<LineInfo> resultList) {
		this.resultList = resultList;
	}

}
