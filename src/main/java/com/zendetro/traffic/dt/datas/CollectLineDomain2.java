package com.zendetro.traffic.dt.datas;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite line direction of the real-time screen. The id is lineId + "|" + direction, and two
 * favourites are equal when their ids are, so a rebuilt favourite is found in a queried list.
 */
@DatabaseTable(tableName = "collect_line_realtime")
public class CollectLineDomain2 {

	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String lineId;

	@DatabaseField
	private int direction;

	@DatabaseField
	private String lineName;

	/** First and last bus times, "start-end". */
	@DatabaseField
	private String lineTime;

	/** For ORMLite. */
	public CollectLineDomain2() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineTime() {
		return lineTime;
	}

	public void setLineTime(String lineTime) {
		this.lineTime = lineTime;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CollectLineDomain2)) {
			return false;
		}
		String otherId = ((CollectLineDomain2) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
