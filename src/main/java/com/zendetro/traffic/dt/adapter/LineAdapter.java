/*
 * Fills a grid with line names, one cell per array entry. Each cell is inflated from
 * layout_gridview_item and shows the name in textView_ItemText. setData swaps the array and
 * triggers a redraw.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;

/**
 * 线路名称网格
 */
public class LineAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Null until setData is called; getCount and getItem then report no cells and a null item.
	 */
	private String[] lines;

	public LineAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(String[] lines) {
		// The array is kept by reference, so later changes to it show up at the next redraw.
		this.lines = lines;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lines != null ? lines.length : 0;
	}

	@Override
	public String getItem(int position) {
		return lines != null ? lines[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is, and only its text is set again below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gridview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_ItemText)).setText(lines[position]);
		return convertView;
	}

}
