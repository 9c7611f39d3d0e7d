// Stand-in for the Baidu map SDK's BaiduMap (stubs/: no map renderer is rebuilt). It keeps the map status
// (centre and zoom), the traffic flag, the listeners and the overlays, and shows each overlay and the info window
// as a child view of its MapView, placed from its coordinates relative to the centre (a Mercator projection with
// 256 * 2^zoom dp around the world). Status changes are reported to the OnMapStatusChangeListener on the main
// looper, as the SDK reports them after the map has moved.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	// Dongtai's centre until the first setMapStatus.
	private MapStatus status = new MapStatus(new LatLng(32.87, 120.32), 12);
	private boolean trafficEnabled;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMapDoubleClickListener mapDoubleClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.status.target != null ? update.status.target : status.target;
		moveTo(new MapStatus(target, update.status.zoom));
		final MapStatus moved = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				statusStarted(moved);
				statusChanged(moved);
				statusFinished(moved);
			}
		});
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/**
	 * Only keeps the flag and never shows traffic, whereas the Baidu SDK's map draws or removes
	 * its live traffic layer when this is set.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlay.view = overlay.createView(mapView.getContext());
		overlay.view.setTag(overlay);
		overlays.add(overlay);
		if (overlay.view.getLayoutParams() == null) {
			overlay.view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mapView.addView(overlay.view);
		overlay.place();
		if (infoWindow != null) {
			infoWindow.view.bringToFront();
		}
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			mapView.removeView(overlay.view);
		}
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		infoWindow = window;
		mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		placeInfoWindow();
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		mapDoubleClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void markerClicked(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	void mapClicked(float x, float y) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	void mapDoubleClicked(float x, float y) {
		if (mapDoubleClickListener != null) {
			mapDoubleClickListener.onMapDoubleClick(fromScreen(x, y));
		}
	}

	/** Moves the centre by a drag of dx, dy pixels (the content follows the finger). */
	void panBy(float dx, float dy) {
		moveTo(new MapStatus(fromScreen(mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy), status.zoom));
	}

	void statusStarted(MapStatus s) {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(s);
		}
	}

	void statusChanged(MapStatus s) {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChange(s);
		}
	}

	void statusFinished(MapStatus s) {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeFinish(s);
		}
	}

	private void moveTo(MapStatus newStatus) {
		status = newStatus;
		placeAll();
	}

	void placeAll() {
		for (Overlay overlay : overlays) {
			overlay.place();
		}
		placeInfoWindow();
	}

	private void placeInfoWindow() {
		if (infoWindow == null) {
			return;
		}
		View view = infoWindow.view;
		PointF p = toScreen(infoWindow.position);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
		view.setTranslationY(p.y + infoWindow.yOffset - view.getMeasuredHeight());
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, status.zoom) / 360 * mapView.getResources().getDisplayMetrics().density;
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	PointF toScreen(LatLng point) {
		double scale = pixelsPerDegree();
		return new PointF((float) (mapView.getWidth() / 2.0 + (point.longitude - status.target.longitude) * scale),
				(float) (mapView.getHeight() / 2.0 - (mercator(point.latitude) - mercator(status.target.latitude)) * scale));
	}

	LatLng fromScreen(float x, float y) {
		double scale = pixelsPerDegree();
		double m = mercator(status.target.latitude) - (y - mapView.getHeight() / 2.0) / scale;
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(m))) - Math.PI / 2),
				status.target.longitude + (x - mapView.getWidth() / 2.0) / scale);
	}
}
