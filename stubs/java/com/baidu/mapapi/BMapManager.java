/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which can not be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine: it hands out one location manager. */
public class BMapManager {
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	/**
	 * Never calls listener, which in the SDK hears the key check's result.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return key != null;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
