/*
 * Turns a list of bus line records into list rows, one row per record. setData swaps in a new list
 * and asks the attached list view to redraw. getView reuses recycled row views through a holder
 * kept in each view's tag. Each row shows the line name, its direction, its end stations, and the
 * first and last departure times cut out of longer time strings.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;
import com.zendetro.traffic.dt.domain.LineListDetailDomain;

import java.util.List;

public class LineSearchAdapter extends BaseAdapter {
	private Context mContext;

	private List<LineListDetailDomain> infoList;

	public LineSearchAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<LineListDetailDomain> list) {
		this.infoList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getView is never reached
		// with a null list.
		return infoList != null ? infoList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return infoList != null ? infoList.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as the tag
		// means findViewById runs once per view rather than on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.line_list_item, parent, false);
			holder.listname = (TextView) convertView.findViewById(R.id.genlist_name);
			holder.listtime = (TextView) convertView.findViewById(R.id.genlist_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LineListDetailDomain info = infoList.get(index);

		// A direction of "1", compared without regard to case, shows 上行; any other value shows 下行.
		holder.listname.setText(info.getLineName() + "," + (info.getDirection().equalsIgnoreCase("1") ? "上行" : "下行") + "(" + info.getStartStation() + "-" + info.getEndStation() + ")");
		try {
			// Characters 10 to 15 of each time string are shown; for a string laid out as
			// yyyy-MM-dd HH:mm:ss this is a space followed by HH:mm, and a string shorter than 16
			// characters throws and falls into the catch.
			holder.listtime.setText("首班:" + info.getStartTime().substring(10, 16) + "\n" + "末班:" + info.getEndTime().substring(10, 16));
		} catch (Exception e) {
			e.printStackTrace();
			// A recycled row shows no times of the line it showed before.
			holder.listtime.setText("");
		}
		return convertView;
	}

	final class ViewHolder {
		TextView listname;
		TextView listtime;
	}

}
