/*
 * Callback carrying a single no-argument refresh notification.
 */
package com.lib.widgets;

public abstract interface RefreshListener {
	public abstract void onRefresh();
}
