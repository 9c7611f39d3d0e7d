/*
 * Lists Baidu points of interest, one row per PoiInfo, showing its name and address. setData swaps
 * the list and asks for a redraw. getView inflates poi_list_item only when no recycled row is
 * given. It keeps the two text views in a ViewHolder stored as the row's tag.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.traffic.dt.R;

import java.util.List;

/**
 * 周边 POI 列表
 */
public class PoiAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Null until setData is called; getCount and getItem then report no rows and a null item.
	 */
	private List<PoiInfo> poiList;

	public PoiAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<PoiInfo> poiList) {
		// The caller's list is kept by reference, so changes made to it later show at the next
		// redraw.
		this.poiList = poiList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiList != null ? poiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return poiList != null ? poiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.poi_list_item, parent, false);
			holder.poiName = (TextView) convertView.findViewById(R.id.poiName);
			holder.poiAddress = (TextView) convertView.findViewById(R.id.poiAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiInfo poi = poiList.get(index);
		holder.poiName.setText(poi.name);
		holder.poiAddress.setText(poi.address);
		return convertView;
	}

	final class ViewHolder {
		TextView poiName;
		TextView poiAddress;
	}

}
