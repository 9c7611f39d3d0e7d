// Stand-in for the Baidu map SDK's MapView (stubs/: no map renderer is rebuilt). A plain FrameLayout with a flat
// background that holds one BaiduMap; markers, texts, lines and the info window are its child views. A tap on the
// map (not on a marker) calls the OnMapClickListener, a double tap the OnMapDoubleClickListener, and a drag moves
// the centre, reported to the OnMapStatusChangeListener (start and change while dragging, finish on release).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final GestureDetector gestures;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.mapClicked(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				map.mapDoubleClicked(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!dragging) {
					dragging = true;
					map.statusStarted(map.getMapStatus());
				}
				map.panBy(distanceX, distanceY);
				map.statusChanged(map.getMapStatus());
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	/** The stand-in draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	public void onDestroy() {
		map.hideInfoWindow();
		removeAllViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
			dragging = false;
			map.statusFinished(map.getMapStatus());
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.placeAll();
	}
}
