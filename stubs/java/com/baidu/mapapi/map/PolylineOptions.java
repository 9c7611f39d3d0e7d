// Stand-in for the Baidu map SDK's PolylineOptions (stubs/): a line through points, drawn by a view that covers the
// map and takes no touches.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private int color = 0xFF000000;
	private int width = 5;
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Overlay() {
			@Override
			View createView(Context context) {
				final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(color);
				paint.setStrokeWidth(width);
				View lineView = new View(context) {
					@Override
					protected void onDraw(Canvas canvas) {
						// With fewer than two points this loop draws nothing, while Baidu's
						// PolylineOptions.points throws IllegalArgumentException for a list of
						// fewer than two points.
						for (int i = 1; i < points.size(); i++) {
							PointF a = map.toScreen(points.get(i - 1));
							PointF b = map.toScreen(points.get(i));
							canvas.drawLine(a.x, a.y, b.x, b.y, paint);
						}
					}
				};
				lineView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return lineView;
			}

			@Override
			void place() {
				view.invalidate();
			}
		};
	}
}
