/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which can not be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/** Reverse geocoding: each request is answered once, later on the main thread, with the point it was given and no place. */
public class MKSearch {
	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	/**
	 * Gives no address, unlike the SDK, which looks one up over the network.
	 */
	public int reverseGeocode(final GeoPoint point) {
		final MKSearchListener target = listener;
		if (target == null) return -1;
		handler.post(new Runnable() {
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				target.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
