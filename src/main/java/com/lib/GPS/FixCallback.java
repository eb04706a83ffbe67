/*
 * Receives resolved fixes and decides, under manager.lock, whether listeners hear about them. A
 * fix arriving less than intervalMs after the last accepted one is dropped. Otherwise listeners
 * get onLocations when it is the first fix or lies at least minDistance from the last reported
 * point, and onAddress when resolution is finished. Every path ends by clearing pending, which
 * lets LocationRelay accept the next location.
 */
package com.lib.GPS;

import android.location.Location;
import android.util.Log;

import java.util.Vector;

final class FixCallback implements FixListener {
	
	final GpsLocationManager manager;
	
	FixCallback ( GpsLocationManager manager ) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void onFixReceived( boolean finished, Location[] src, AddressInfo[] result ) {
		
		synchronized ( manager.lock ) {
		
			{
				long now = 0;
				// test whether time gap greater than interval time
				if ( manager.firstFix ) {
					manager.lastUpdateTime = System.currentTimeMillis();
					manager.firstFix = false;
				}
				else {
					now = System.currentTimeMillis();   
					// With intervalMs at 60000, a fix arriving 30000 ms after lastUpdateTime is
					// discarded without moving lastUpdateTime.
					if ( now-manager.lastUpdateTime < manager.intervalMs ) {
						manager.pending = false;
						return;
					}
					manager.lastUpdateTime = now;
				}
				manager.address = null;
					
				//:::::::::::::::::::::::::::::////////////////////////////////
				// test calculated distance //////////////////////////////////
				// whether greater than minimal distance/////////////////////
				if ( manager.lastFix == null ) {
					// The first fix after start or stop is always reported and becomes the
					// reference point.
					manager.lastFix = AddressUtils.toRoundedPoint((float)src[0].getLongitude(), (float)src[0].getLatitude());
						
					manager.address = manager.lastFix.copy();
					for ( LocationResultListener listener : (Vector<LocationResultListener>) manager.listeners ) 
						listener.onLocations( src, result );
				}
				else {
						
					// calculate the distance from lastFix to current location
					SimpleGeoPoint point = AddressUtils.toRoundedPoint((float)src[0].getLongitude(), (float)src[0].getLatitude());
					float dis = AddressUtils.distance(manager.lastFix, point);
					Log.v("_gps_", "distance:" + dis + " , " + manager.minDistance + "\n");
						
					// lastFix moves only when a fix is reported, so small steps add up until their
					// total distance from the reported point reaches minDistance.
					if ( dis >= manager.minDistance ) {
							
						manager.lastFix.longitude = point.longitude;
						manager.lastFix.latitude = point.latitude;
						for ( LocationResultListener listener : (Vector<LocationResultListener>) manager.listeners )
							listener.onLocations( src, result );
					}
						
					manager.address = manager.lastFix.copy();
				}
				
				// address set
				if ( finished ) {
					for ( LocationResultListener listener : (Vector<LocationResultListener>) manager.listeners ) {
						listener.onAddress( result[0] );
					}
				}
					
				manager.pending = false;
					
			}
		}
	}
}
