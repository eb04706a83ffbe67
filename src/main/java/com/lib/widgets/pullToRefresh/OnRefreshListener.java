/*
 * Called for each release that passes the threshold, after the header enters refreshing.
 */
package com.lib.widgets.pullToRefresh;

public interface OnRefreshListener {
	public void onRefresh();
}
