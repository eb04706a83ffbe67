/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which can not be had here: only the members the app calls. */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/** Keeps its listeners; it delivers no fixes of its own (the device's fixes reach the app through android.location). */
public class MKLocationManager {
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	public boolean setNoitifyInternal(int maxSeconds, int minSeconds) {
		return true;
	}
}
