/*
 * Fills a grid with saved station-history entries, each cell showing one CollectStationDomain's
 * station name in layout_gridview_item's text view. setData swaps the list and redraws.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;
import com.zendetro.traffic.dt.datas.CollectStationDomain;

import java.util.List;

/**
 * 历史站点网格
 */
public class StationAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Null before setData; getCount then returns 0 and getItem returns null.
	 */
	private List<CollectStationDomain> stationList;

	public StationAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<CollectStationDomain> stationList) {
		this.stationList = stationList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stationList != null ? stationList.size() : 0;
	}

	@Override
	public CollectStationDomain getItem(int position) {
		return stationList != null ? stationList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused, and the text is rewritten for each position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gridview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_ItemText)).setText(stationList.get(position).getStationName());
		return convertView;
	}

}
