/*
 * Owns a single SettleTask and runs it on the Timer's background thread after 2 s, then every 3 s.
 * The scheduled flag, shared with SettleTask, keeps it from being scheduled twice.
 */
package com.lib.GPS;

import java.util.Timer;
import java.util.TimerTask;

final class LocationSettleTimer extends Timer {
	
	final GpsMultyTypeLocator locator;
	boolean scheduled = false;
	TimerTask settleTask = new SettleTask( this );
	
	LocationSettleTimer( GpsMultyTypeLocator locator ) {
		super();
		this.locator = locator;
	}
	
	public final void scheduleSettle() {
		
		if ( !scheduled ) {
			scheduled = true;
			// schedule static locations settle task
			// delay 2s, repeat every 3s
			schedule( settleTask, 
					  2000, 
					  3000 );
		}
	}
}
