/*
 * Fills list rows for lost-property records with a photo, a name, a formatted date and an address.
 * setData replaces the backing list and triggers a redraw, and getView reuses row views through a
 * tagged holder. The photo address is built from the shared picture base address plus the name of
 * the record's first attachment. The image loader shows a default drawable when there is no
 * address or the load fails.
 */
package com.zendetro.traffic.dt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.util.TimeUtil;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LostPropertyAdapter extends BaseAdapter {
	private Context mContext;

	private List<TLostproperty> lostPropertyList;

	public LostPropertyAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<TLostproperty> lostPropertyList) {
		this.lostPropertyList = lostPropertyList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lostPropertyList != null ? lostPropertyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lostPropertyList != null ? lostPropertyList.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lost_property_list_item, parent, false);
			holder.picIV = (ImageView) convertView.findViewById(R.id.picIV);
			holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			holder.dateStrTV = (TextView) convertView.findViewById(R.id.dateStrTV);
			holder.addressTV = (TextView) convertView.findViewById(R.id.addressTV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list cannot be null here, because getCount reports zero rows for a null list and no
		// row is requested.
		TLostproperty lostProperty = lostPropertyList.get(index);

		// The address stays empty when there is no usable first attachment, and the empty-address
		// option below then shows the default photo.
		String uri = "";
		if (lostProperty.getListAttachfiles() != null && lostProperty.getListAttachfiles().size() > 0) {
			// Only the first attachment is used; any further attachments never reach the row.
			Attachfiles attachfile = lostProperty.getListAttachfiles().get(0);
			if (attachfile != null) {
				uri = Constants.PIC_URL + "/" + attachfile.getAttachname();
			}
		}
		// The options are built again for every row; they keep loaded images in memory and on
		// disk, so scrolling back to a row does not fetch its photo again.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.lost_property_photo_default).showImageOnFail(R.drawable.lost_property_photo_default).cacheInMemory(true).cacheOnDisk(true).build();

		// The load is tied to this ImageView, so a recycled row gets the image of its new record.
		ImageLoader.getInstance().displayImage(uri, holder.picIV, options);

		holder.titleTV.setText(lostProperty.getLostName());
		try {
			// Any failure while formatting the date leaves the date text blank instead of showing
			// the value of the row this view held before.
			holder.dateStrTV.setText(TimeUtil.getStringByDate(lostProperty.getLostDate(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
			holder.dateStrTV.setText("");
		}
		holder.addressTV.setText(lostProperty.getLostAdress());
		return convertView;
	}

	final class ViewHolder {
		ImageView picIV;
		TextView titleTV;
		TextView dateStrTV;
		TextView addressTV;
	}

}
