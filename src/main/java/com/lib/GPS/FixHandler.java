/*
 * Handles each Baidu location posted by LocationRelay on the thread that owns this Handler. It
 * starts a fresh CoordinateCorrectTask with the request id from arg1 and the Location from obj.
 */
package com.lib.GPS;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

final class FixHandler extends Handler {
	
	final GpsLocationManager manager;
	
	FixHandler( GpsLocationManager manager ) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage( Message msg ) {
		// correct the original gps coordinate
		// and send correct location to address resolver
		// new location correction task
		manager.correctionTask = new CoordinateCorrectTask();
		manager.correctionTask.setListener( new CorrectionResultHandler( this ) );
		manager.correctionTask.startTask(msg.arg1, (Location)msg.obj);
		
		super.handleMessage(msg);
	}
}
