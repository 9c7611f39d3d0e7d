package com.zendetro.traffic.dt.scroll;

/**
 * Single callback that receives an int index on view change.
 */
public interface OnViewChangeListener {
	void OnViewChange(int index);
}
