/*
 * A popup with a date picker and a 24-hour time picker; confirm formats the picked moment and
 * passes it to the owning activity, and cancel only dismisses.
 */
package com.zendetro.traffic.dt.view;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.zendetro.traffic.dt.LostPropertyAddActivity;
import com.zendetro.traffic.dt.R;

import java.util.Locale;

/**
 * 失物时间选择：日期和时间，确定后以 "yyyy-MM-dd HH:mm:ss" 交给 LostPropertyAddActivity.settime
 */
public class PopupWindowTimesSelect extends PopupWindowBase {

	public PopupWindowTimesSelect(final LostPropertyAddActivity owner, LinearLayout root) {
		super(owner, R.layout.popupwindowselecttime, root);
		final DatePicker dpPicker = (DatePicker) content.findViewById(R.id.dpPicker);
		final TimePicker tpPicker = (TimePicker) content.findViewById(R.id.tpPicker);
		tpPicker.setIs24HourView(true);
		content.findViewById(R.id.item_popupwindows_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months count from 0, hence the +1, and seconds are always 00, so 5
				// March 2015 at 8:05 gives "2015-03-05 08:05:00"; confirm does not close the popup
				// itself.
				owner.settime(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
						dpPicker.getYear(), dpPicker.getMonth() + 1, dpPicker.getDayOfMonth(),
						tpPicker.getCurrentHour(), tpPicker.getCurrentMinute()));
			}
		});
		content.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
