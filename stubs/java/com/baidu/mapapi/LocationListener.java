/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which can not be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
