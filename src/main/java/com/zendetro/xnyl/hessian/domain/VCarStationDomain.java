package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * One bus on a line: the index of the station it is at, that station's name, whether it is in the
 * station ("1") or has left it ("0"), its plate number and its position (text, may be null).
 * Read both by Hessian and by Gson, so the field names are the JSON keys too.
 */
public class VCarStationDomain implements Serializable {
	private String stationindex;
	private String stationName;
	private String inoutstatus;
	private String carno;
	private String lat;
	private String lng;

	public String getStationindex() {
		return stationindex;
	}

	public void setStationindex(String stationindex) {
		this.stationindex = stationindex;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getInoutstatus() {
		return inoutstatus;
	}

	public void setInoutstatus(String inoutstatus) {
		this.inoutstatus = inoutstatus;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
