// Stand-in for PullToRefresh's PullToRefreshListView (stubs/: the library is not served here), a small working
// replacement: a ListView that refreshes when dragged down from the top, or up from the end, past a threshold
// (64 dp), as its Mode allows. The listener is called on release; until onRefreshComplete() the list counts as
// refreshing and ignores further pulls. While the list is empty, the same pulls on its empty view refresh too.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<ListView> listener;
	private OnRefreshListener2<ListView> listener2;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart;
	private boolean downAtEnd;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 64 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		this.listener = listener;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
		this.listener2 = listener;
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
		if (emptyView != null) {
			emptyView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					trackPull(event);
					return true;
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		trackPull(event);
		return super.dispatchTouchEvent(event);
	}

	private void trackPull(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			downAtStart = atStart();
			downAtEnd = atEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getRawY() - downY;
			if (dy > threshold && downAtStart && atStart() && mode.fromStart()) {
				refresh(true);
			} else if (-dy > threshold && downAtEnd && atEnd() && mode.fromEnd()) {
				refresh(false);
			}
			break;
		default:
			break;
		}
	}

	private boolean atStart() {
		return getCount() == 0 || getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atEnd() {
		return getCount() == 0 || getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	private void refresh(boolean fromStart) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (listener2 != null) {
			if (fromStart) {
				listener2.onPullDownToRefresh(this);
			} else {
				listener2.onPullUpToRefresh(this);
			}
		} else if (listener != null) {
			listener.onRefresh(this);
		}
	}
}
