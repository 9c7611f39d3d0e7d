/*
 * Serializable bean describing one bus line as carried inside LineInfoList. It holds plain string
 * fields such as linename_list, sta_end_list and interval, an array of ZsjtStationDomain, and
 * three string lists for station numbers, names and distances. Every accessor reads or writes its
 * field directly with no checks. Getters return the stored array and lists themselves, so changes
 * a caller makes to them change this object.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

public class LineInfo implements Serializable {

	private String id;
	private String linename_list;
	private String mid_list;
	private String sta_end_list;
	private String sta_end_time_list;
	private String station_list;
	private String dir_list;
	private String interval;
	/**
	 * Null until setStations is called; nothing here ties its length to the sizes of the three
	 * station lists below.
	 */
	private ZsjtStationDomain[] stations;
	private List<String> station_no_list;
	private List<String> station_name_list;
	private List<String> station_distance_list;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLinename_list() {
		return linename_list;
	}
	public void setLinename_list(String linename_list) {
		this.linename_list = linename_list;
	}
	public String getMid_list() {
		return mid_list;
	}
	public void setMid_list(String mid_list) {
		this.mid_list = mid_list;
	}
	public String getSta_end_list() {
		return sta_end_list;
	}
	public void setSta_end_list(String sta_end_list) {
		this.sta_end_list = sta_end_list;
	}
	public String getSta_end_time_list() {
		return sta_end_time_list;
	}
	public void setSta_end_time_list(String sta_end_time_list) {
		this.sta_end_time_list = sta_end_time_list;
	}
	public String getStation_list() {
		return station_list;
	}
	public void setStation_list(String station_list) {
		this.station_list = station_list;
	}
	public String getDir_list() {
		return dir_list;
	}
	public void setDir_list(String dir_list) {
		this.dir_list = dir_list;
	}
	public ZsjtStationDomain[] getStations() {
		return stations;
	}
	public void setStations(ZsjtStationDomain[] stations) {
		this.stations = stations;
	}
	
	public List<String> getStation_no_list() {
		return station_no_list;
	}
	public void setStation_no_list(List<String> station_no_list) {
		this.station_no_list = station_no_list;
	}
	public List<String> getStation_distance_list() {
		return station_distance_list;
	}
	public void setStation_distance_list(List<String> station_distance_list) {
		this.station_distance_list = station_distance_list;
	}
	public List<String> getStation_name_list() {
		return station_name_list;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	/**
	 * Stores the list reference as given, so a caller that keeps the list and edits it later also
	 * changes what getStation_name_list returns.
	 */
	public void setStation_name_list(List<String> station_name_list) {
		this.station_name_list = station_name_list;
	}
	
}
