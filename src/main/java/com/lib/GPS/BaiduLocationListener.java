/*
 * Receives fixes from the Baidu map API and hands each one, including null, to the locator as
 * source type 4, the slot SettleTask reads as the Baidu location; only non-null fixes are logged.
 */
package com.lib.GPS;

import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.LocationListener;

final class BaiduLocationListener implements LocationListener {

	final GpsMultyTypeLocator locator;
	
	BaiduLocationListener( GpsMultyTypeLocator locator ) {
		super();
		this.locator = locator;
	}
	
	@Override
	public final void onLocationChanged( Location location ) {
		// real time location handle
		locator.locationChanged( location, (byte)4 );

		if ( location != null ) 
			Log.v("_gps_", "baidu location changed: " + location.getLongitude() + " , " + location.getLatitude() + " , " + location.getAccuracy());
	}
}
