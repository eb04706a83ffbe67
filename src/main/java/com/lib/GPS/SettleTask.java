/*
 * On each timer tick, takes the latest GPS, network and Baidu locations stored under keys 0, 1 and
 * 4 and reports the best one to the locator's listener once it is acceptable. After a report, the
 * slots are cleared, lastTime is updated and the timer stops until it is scheduled again.
 */
package com.lib.GPS;

import android.location.Location;

import java.util.TimerTask;

final class SettleTask extends TimerTask {
	
	final LocationSettleTimer timer;
	
	SettleTask( LocationSettleTimer timer ) {
		super();
		this.timer = timer;
	}
	
	@Override
	public final void run() {
		// When scheduled has been cleared elsewhere, the task cancels itself on its next tick.
		if ( !timer.scheduled ) {
			cancel();
			timer.scheduled = false;
		}
		else {
			if ( !timer.locator.locations.isEmpty() ) {
				boolean change = false;
				long time = System.currentTimeMillis();
				// flush best location for current
				Location gpsLoc = (Location)timer.locator.locations.get((byte)0);
				Location networkLoc = (Location)timer.locator.locations.get((byte)1);
				Location baiduLoc = (Location)timer.locator.locations.get((byte)4);
				// The location returned here is used once checkTimeDistance has passed since
				// lastTime, or once a network or Baidu location is present. One with accuracy
				// worse than 300 m waits until checkTimeDistance plus 5000 ms has passed. If
				// checkTimeDistance were 10000, a lone 500 m GPS fix at 12000 ms would wait and
				// would be accepted from 15000 ms.
				Location newLoc = timer.locator.getMostAccurateLocation( gpsLoc, networkLoc, baiduLoc );
				// semantic check
				if ( newLoc != null && 
					 (time-timer.locator.lastTime >= timer.locator.checkTimeDistance||
					  networkLoc != null || baiduLoc != null) ) {
					
					// if certainty not enough && not over check interval plus 5s 
					if ( newLoc.getAccuracy() > 300f &&  
						 time-timer.locator.lastTime < timer.locator.checkTimeDistance+5000 )
						;
					else {
						// set last location type
						if ( newLoc == gpsLoc ) 
							timer.locator.lastLocationType = GpsMultyTypeLocator.LOCATOR_GPS;
						else
							if ( newLoc == networkLoc ) 
								timer.locator.lastLocationType = GpsMultyTypeLocator.LOCATOR_NETWORK_GOOGLE;
							else
								if ( newLoc == baiduLoc ) 
								timer.locator.lastLocationType = GpsMultyTypeLocator.LOCATOR_BAIDU;
							
						timer.locator.lastLocation = newLoc;
						
						// empty saved locations for per location
						timer.locator.locations.remove( Byte.valueOf((byte)0) );
						timer.locator.locations.remove( Byte.valueOf((byte)1) );
						timer.locator.locations.remove( Byte.valueOf((byte)4) );
						timer.locator.lastTime = time;
						
						change = true;
						
						// notify listener
						if ( timer.locator.listener != null ) timer.locator.listener.onLocation( timer.locator.lastLocation, timer.locator.lastLocationType );
					}
				}
				
				if ( change ) {
					timer.scheduled = false;
					timer.locator.cancelSettle();
				}
			}
		}
	}
}
