// Stand-in for the Baidu map SDK's Marker (stubs/): an icon shown as a small ImageView on the map, with its anchor
// point on the marker's position. Tapping the view calls the map's OnMarkerClickListener with this Marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final float anchorX;
	private final float anchorY;
	private String title;

	Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY) {
		this.position = position;
		this.icon = icon;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (view != null) {
			view.setContentDescription(title);
		}
	}

	@Override
	View createView(Context context) {
		ImageView imageView = new ImageView(context);
		icon.applyTo(imageView);
		imageView.setContentDescription(title);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(Marker.this);
			}
		});
		return imageView;
	}

	@Override
	void place() {
		PointF p = map.toScreen(position);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.setTranslationX(p.x - anchorX * view.getMeasuredWidth());
		view.setTranslationY(p.y - anchorY * view.getMeasuredHeight());
	}
}
