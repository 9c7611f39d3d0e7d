package com.zendetro.traffic.dt.domain;

import java.io.Serializable;

/**
 * One station: its index on the line, its name and its position as text (may be null).
 * It travels in Bundles inside a list.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class StationListDetailDomain implements Serializable {
	private String stationIndexId;
	private String stationName;
	private String lat;
	private String lon;

	public String getStationIndexId() {
		return stationIndexId;
	}

	public void setStationIndexId(String stationIndexId) {
		this.stationIndexId = stationIndexId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
