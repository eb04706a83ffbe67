/*
 * Connects a ListView and its PullToRefreshHeader to two listeners, which use this object's fields
 * as their shared working state.
 */
package com.lib.widgets.pullToRefresh;

import android.widget.ListView;

public final class PullToRefreshController {

	OnRefreshListener listener = null;
	ListView listView = null;
	PullToRefreshHeader header = null;
	float startY = 0F;

	// internal use
	int initialHeaderHeight = 0;
	boolean pulling = false;

	public PullToRefreshController(ListView list,
			PullToRefreshHeader headerView) {
		listView = list;
		header = headerView;
		initialHeaderHeight = header.getHeaderHeight();

		// These setters replace any touch or scroll listener the list already had.
		listView.setOnTouchListener(new ControllerTouchListener(this));
		listView.setOnScrollListener(new ControllerScrollListener(this));
	}

	public final void setOnRefreshListener(OnRefreshListener refreshListener) {
		listener = refreshListener;
	}
}
