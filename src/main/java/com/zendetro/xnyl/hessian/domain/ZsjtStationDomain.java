package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * One station of a line: its name, its number on the line and the distance to the previous station.
 * It travels in intents inside a list, so it is Serializable.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class ZsjtStationDomain implements Serializable {
	private String staname;
	private String stano;
	private String frontbusdistance;

	public String getStaname() {
		return staname;
	}

	public void setStaname(String staname) {
		this.staname = staname;
	}

	public String getStano() {
		return stano;
	}

	public void setStano(String stano) {
		this.stano = stano;
	}

	public String getFrontbusdistance() {
		return frontbusdistance;
	}

	public void setFrontbusdistance(String frontbusdistance) {
		this.frontbusdistance = frontbusdistance;
	}
}
