/*
 * Takes each settled location and starts resolving it, but only when no earlier location is still
 * pending; other locations are dropped, not queued. It cancels any running correction, bumps
 * updateCount as the request id and applies the fixed position if enabled. Non-Baidu locations
 * then go to the resolver with the isgoogle extra set, and Baidu locations are posted to
 * FixHandler.
 */
package com.lib.GPS;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

final class LocationRelay implements LocationChangeListener {
	
	final GpsLocationManager manager;
	
	LocationRelay( GpsLocationManager manager ) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void onLocation( Location loc, byte type ) {
		
		// near location change listener, in real time
		if ( loc != null &&
			 !manager.pending ) {
			
			manager.pending = true;
			
			// cancel former location correction task
			if ( manager.correctionTask != null ) {
				// Detaching the listener as well keeps a result that arrives despite cancelling
				// from reaching the resolver.
				manager.correctionTask.cancelTask();
				manager.correctionTask.setListener(null);
			}

			// update accumulation 
			++manager.updateCount;
			
			// use fixed location
			if ( manager.useFixedLocation ) {
				loc.setLongitude(manager.fixedLongitude);
				loc.setLatitude(manager.fixedLatitude);
			}
			
			Log.v("_gps_", "final location changed: " + loc.getLongitude() + " , " + loc.getLatitude() 
					       + " , " + loc.getAccuracy() + "\n" + (int)type + "\n");

			// request location address directly,
			// baidu locations are corrected first
			if ( type != GpsMultyTypeLocator.LOCATOR_BAIDU ) {

				if (loc != null) {
					Bundle extras = loc.getExtras();
					if (extras == null) {
						extras = new Bundle();
					}
					extras.putByte("isgoogle", (byte)0x01);
					// setExtras keeps a copy, so the flag goes in first
					loc.setExtras(extras);
				}

				manager.resolver.resolve( loc,
						                          null );
			}
			else {
				// handler exists here because start() creates it before registering this relay
				// with the locator.
				Message msg = manager.handler.obtainMessage();
				msg.arg1 = manager.updateCount;
				msg.obj = loc;
				msg.sendToTarget();
			}
		}
	}
}
