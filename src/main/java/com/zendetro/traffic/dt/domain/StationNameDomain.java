package com.zendetro.traffic.dt.domain;

/**
 * One station name of findAllStation.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class StationNameDomain {
	private String stationName;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
