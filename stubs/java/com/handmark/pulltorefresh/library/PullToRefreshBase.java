// Stand-in for PullToRefresh's PullToRefreshBase (stubs/: the library is not served here). In this small
// replacement the pull-to-refresh list is itself a ListView (layouts' lists are also cast to ListView), so
// PullToRefreshBase is the interface that it implements, with the library's Mode and listener types.
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

	/** Which pulls refresh: from the start (down from the top), from the end (up from the bottom), both or none. */
	enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a pull from either end. */
	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called for a pull down from the top or up from the end. */
	interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener<T> listener);

	void setOnRefreshListener(OnRefreshListener2<T> listener);

	/** Ends the refresh that a pull started, so that the next pull refreshes again. */
	void onRefreshComplete();
}
