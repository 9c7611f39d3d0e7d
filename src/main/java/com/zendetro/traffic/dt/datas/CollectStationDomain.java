package com.zendetro.traffic.dt.datas;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A searched station name, kept as search history. The name is the row's id, so createOrUpdate
 * stores each name once.
 */
@DatabaseTable(tableName = "collect_station")
public class CollectStationDomain {

	@DatabaseField(id = true)
	private String stationName;

	/** For ORMLite. */
	public CollectStationDomain() {
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

}
