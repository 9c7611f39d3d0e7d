/*
 * Feeds a list view with notices, one row per NoticeDetailDomain, showing its title and creation
 * time. setData replaces the rows and tells the list to redraw. getView inflates info_list_item
 * only when no recycled row is offered. It caches the row's two text views in a ViewHolder kept as
 * the row's tag.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;
import com.zendetro.traffic.dt.domain.NoticeDetailDomain;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Starts empty, so getCount is 0 before the first setData.
	 */
	private List<NoticeDetailDomain> infoList = new ArrayList<NoticeDetailDomain>();

	public InfoAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps a copy, so a later change to the caller's list does not change the rows behind the
	 * list view's back.
	 */
	public void setData(List<NoticeDetailDomain> list) {
		// A null list gives no rows instead of a null field.
		this.infoList = list != null ? new ArrayList<NoticeDetailDomain>(list) : new ArrayList<NoticeDetailDomain>();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int index) {
		return infoList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so after setData the same id may name a different notice.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.info_list_item, parent, false);
			holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			holder.dateStrTV = (TextView) convertView.findViewById(R.id.dateStrTV);
			// The tag is how a recycled row finds its text views again in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoticeDetailDomain info = infoList.get(index);
		holder.titleTV.setText(info.getTITLE());
		holder.dateStrTV.setText(info.getCREATETIME());
		return convertView;
	}

	final class ViewHolder {
		TextView titleTV;
		TextView dateStrTV;
	}

}
