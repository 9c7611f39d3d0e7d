package com.zendetro.traffic.dt.datas;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A searched line name, kept as search history. The name is the row's id, so createOrUpdate stores
 * each name once.
 */
@DatabaseTable(tableName = "collect_line")
public class CollectLineDomain {

	@DatabaseField(id = true)
	private String lineName;

	/** For ORMLite. */
	public CollectLineDomain() {
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

}
