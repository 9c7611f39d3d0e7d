/*
 * Shows taxi trip records in a list, one row per trip with its origin, destination, creation time,
 * car number and driver phone. setData replaces the list and requests a redraw. getView inflates a
 * row only when no recycled view is given, and keeps the five text views in a holder stored as the
 * view's tag.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

import java.util.List;

public class TaxiTradeAdapter extends BaseAdapter {

	private Context mContext;

	private List<TTaxiTradeDomain> taxiTradeDomains;

	public TaxiTradeAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<TTaxiTradeDomain> taxiTradeDomains) {
		this.taxiTradeDomains = taxiTradeDomains;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView only runs once setData has supplied a list.
		return taxiTradeDomains != null ? taxiTradeDomains.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return taxiTradeDomains != null ? taxiTradeDomains.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.taxi_trade_list_item, parent, false);
			holder.tradetime = (TextView) convertView.findViewById(R.id.tradetime);
			holder.toad = (TextView) convertView.findViewById(R.id.toad);
			holder.fromad = (TextView) convertView.findViewById(R.id.fromad);
			holder.carno = (TextView) convertView.findViewById(R.id.carno);
			holder.driver = (TextView) convertView.findViewById(R.id.driver);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder from the inflate branch, so the cast
			// always finds the five text views.
			holder = (ViewHolder) convertView.getTag();
		}

		TTaxiTradeDomain trade = taxiTradeDomains.get(index);

		// The view named fromad gets the trip's origin and toad gets its destination.
		holder.fromad.setText(trade.getOrigin());
		holder.toad.setText(trade.getDestination());
		// The creation time is shown in whatever form its own toString gives, with no date
		// formatting applied.
		holder.tradetime.setText(trade.getCreatetime().toString());
		holder.carno.setText(trade.getCarno());
		// The view named driver shows the driver's phone number, not a name.
		holder.driver.setText(trade.getDrivertel());
		return convertView;
	}

	final class ViewHolder {
		TextView tradetime;
		TextView toad;
		TextView fromad;
		TextView carno;
		TextView driver;
	}

}
