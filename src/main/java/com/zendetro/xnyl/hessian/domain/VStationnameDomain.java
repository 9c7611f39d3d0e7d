package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * One station name of getStationNameByName; names may repeat across lines.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class VStationnameDomain implements Serializable {
	private String staname;

	public String getStaname() {
		return staname;
	}

	public void setStaname(String staname) {
		this.staname = staname;
	}
}
