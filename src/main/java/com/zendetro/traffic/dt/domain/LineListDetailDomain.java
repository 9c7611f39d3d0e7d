package com.zendetro.traffic.dt.domain;

import java.io.Serializable;

/**
 * One direction of a line: id, name, direction ("1" is up, 上行; other values down), its end
 * stations, and the first and last bus times as "yyyy-MM-dd HH:mm:ss". It travels in Bundles.
 * Gson fills it from the JSON reply, so the field names are the JSON keys.
 */
public class LineListDetailDomain implements Serializable {
	private String lineId;
	private String lineName;
	private String direction;
	private String startStation;
	private String endStation;
	private String startTime;
	private String endTime;

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
