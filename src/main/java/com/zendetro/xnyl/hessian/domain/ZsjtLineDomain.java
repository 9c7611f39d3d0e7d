package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * One bus line of getLineByName.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class ZsjtLineDomain implements Serializable {
	private String linename;

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}
}
