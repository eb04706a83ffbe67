/*
 * Delivers address-resolution results on the thread that owns this Handler. msg.obj holds the
 * AddressInfo array, the resolver's original and corrected locations go along as a pair, and arg2
 * equal to 1 marks the result as finished. The city name is refreshed from the geocode task before
 * the callback runs.
 */
package com.lib.GPS;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

final class ResolveHandler extends Handler {
	
	final FixAddressResolver resolver;
	
	ResolveHandler( FixAddressResolver resolver ) {
		super();
		this.resolver = resolver;
	}
	
	@Override
	public final void handleMessage( Message msg ) {
		// get the address info set
		AddressInfo[] infoSet = (AddressInfo[])msg.obj;
		
		if ( resolver.callback != null ) {
			
			Location[] items = { resolver.location, resolver.correctedLocation };
			
			if ( resolver.geocodeTask != null ) 
				resolver.cityName = resolver.geocodeTask.getCityName();
			
			if ( msg.arg2 == 1 )
				resolver.callback.onFixReceived( true, items, infoSet  );
			else
				resolver.callback.onFixReceived( false, items, infoSet  );
		}
		
		
		super.handleMessage(msg);
	}
}
