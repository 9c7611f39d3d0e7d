/*
 * Base for the single-choice popups. The constructor inflates item_popupwindows through
 * PopupWindowBase, adds one centered row per item to ll_popup in list order and wires the cancel
 * row to dismiss. A tapped row dismisses first, then calls onChoose with its text, which each
 * subclass passes on to its activity.
 */
package com.zendetro.traffic.dt.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;

import java.util.List;

/**
 * A popup that lists the given choices above a cancel row, the current choice highlighted. A tap
 * on a choice closes it and hands the choice's text to onChoose.
 */
abstract class ItemsPopupWindow extends PopupWindowBase {

	protected Context context;

	ItemsPopupWindow(Context context, List<String> items, String selected) {
		super(context, R.layout.item_popupwindows, null);
		this.context = context;
		LinearLayout choices = (LinearLayout) content.findViewById(R.id.ll_popup);
		float dp = context.getResources().getDisplayMetrics().density;
		// Duplicate items give duplicate rows, and every row equal to selected is highlighted; a
		// null selected highlights none.
		for (final String item : items) {
			TextView row = new TextView(context);
			row.setText(item);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// 14 dp of vertical padding is converted to pixels with the screen density, for
			// example 14 × 2.0 = 28 px on a density-2 screen.
			row.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
			row.setTextColor(context.getResources().getColor(
					item.equals(selected) ? R.color.color_blue_tint : R.color.color_333333));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					onChoose(item);
				}
			});
			choices.addView(row);
		}
		content.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	abstract void onChoose(String item);
}
