// Stand-in for the Baidu map SDK's TextOptions (stubs/): a text label shown as a TextView centred on its position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
	private int bgColor;
	private int fontSize = 12;
	private int fontColor = 0xFF000000;
	private String text;
	private float rotate;
	private LatLng position;

	public TextOptions bgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	/**
	 * A null text is kept here and just shows an empty label, while Baidu's TextOptions.text
	 * throws IllegalArgumentException for null text.
	 */
	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	/** Degrees, counter-clockwise. */
	public TextOptions rotate(float rotate) {
		this.rotate = rotate;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Overlay() {
			@Override
			View createView(Context context) {
				TextView textView = new TextView(context);
				textView.setText(text);
				textView.setTextColor(fontColor);
				textView.setBackgroundColor(bgColor);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textView.setRotation(-rotate);
				return textView;
			}

			@Override
			void place() {
				PointF p = map.toScreen(position);
				view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
				view.setTranslationY(p.y - view.getMeasuredHeight() / 2f);
			}
		};
	}
}
