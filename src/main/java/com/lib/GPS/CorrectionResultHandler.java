/*
 * Receives correction results and forwards the original and corrected locations to the manager's
 * address resolver. Results whose request id no longer equals the manager's updateCount are
 * dropped, because a newer location has replaced them.
 */
package com.lib.GPS;

import android.location.Location;
import android.util.Log;

final class CorrectionResultHandler implements CorrectionListener {
	
	final FixHandler handler;
	
	CorrectionResultHandler( FixHandler handler ) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onCorrected(int requestId, Location src, Location dest) {

		// request number be consistent
		if (requestId == handler.manager.updateCount )
		{
			// use fixed location
			if ( handler.manager.useFixedLocation && dest != null ) {
				// With a fixed position enabled, the corrected location is overwritten too,
				// matching the override LocationRelay applied to the original.
				dest.setLongitude(handler.manager.fixedLongitude);
				dest.setLatitude(handler.manager.fixedLatitude);
			}
			
			if ( dest != null )
				Log.v("_gps_", "location corrected: src(" + src.getLatitude() + " , " + src.getLongitude() + ") dest(" + dest.getLatitude() + " , " + dest.getLongitude() + ")");
			else
				Log.v("_gps_", "location corrected: src(" + src.getLatitude() + " , " + src.getLongitude() + ") dest null");
			
			// dest may be null here when correction failed.
			handler.manager.resolver.resolve( // send corrected position 
											  src,
											  dest );
		}
	}
}
