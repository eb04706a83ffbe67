/*
 * Adapts Android's LocationManager callbacks: every fix, including null, goes to the locator as
 * source type 0, the slot SettleTask reads as the GPS location. Provider and status changes are
 * ignored.
 */
package com.lib.GPS;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

final class GpsLocationListener implements LocationListener {

	final GpsMultyTypeLocator locator;
	
	GpsLocationListener( GpsMultyTypeLocator locator ) {
		super();
		this.locator = locator;
	}
	
	@Override
	public final void onLocationChanged( Location location ) {
		// real time location handle
		locator.locationChanged( location, (byte)0 );
		
		// Only the log needs this null check; the locator call above has already received the
		// value.
		if ( location != null ) 
			Log.v("_gps_", "gps location changed: " + location.getLongitude() + " , " + location.getLatitude() + " , " + location.getAccuracy());
	}

	@Override
	public final void onProviderDisabled( String provider ) {}

	@Override
	public final void onProviderEnabled( String provider ) {}

	@Override
	public final void onStatusChanged( String provider, int status, Bundle extras ) {}
}
