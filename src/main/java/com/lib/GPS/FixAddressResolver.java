/*
 * Turns a location into an address by running one AddressResolver at a time. The constructor keeps
 * the context, map manager and city name and builds a ResolveHandler around this object. Each
 * resolve call cancels any task still pending and starts a new one with that handler, so only the
 * request for the latest location stays active.
 */
package com.lib.GPS;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
//////////////////////////:location transfer to address//////////////////////////
//////////////////////////:handle backgound thread to resolver location//////////
//////////////////////////////////////////////////////////////////////////////////
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public final class FixAddressResolver {
	
	FixListener callback = null;
	String cityName = "";
	Location location = null;
	Location correctedLocation = null;
	private BMapManager mapManager = null;
	
	private Context context = null;
	private Handler handler = null;
	// reverse geocoder task
	AddressResolver geocodeTask = null;
	
	public FixAddressResolver( Context context, BMapManager manager, String cityName, FixListener callback ) {
		super();
		
		// A null manager fails here at once rather than when a task starts; a null city name is
		// stored as "unknown".
		if ( manager == null ) throw new NullPointerException( "nul point exception: param manager is Null!" );
		this.context = context;
		this.cityName = cityName!=null?cityName:"unknown";
		this.callback = callback;
		this.mapManager = manager;
		
		handler = new ResolveHandler( this );
	}
	
	// resolve location 
	public final void resolve( Location location, Location svrLocation ) {
		
		// A null location is ignored and leaves any running task alone.
		if ( location != null ) {
		
			this.location = location;
			this.correctedLocation = svrLocation;
			
			// if there was pending task
			if ( geocodeTask!= null ) {
				geocodeTask.cancel();
				geocodeTask = null;
			}
			
			geocodeTask = new AddressResolver( context, mapManager, cityName, handler );
			geocodeTask.resolve(location, svrLocation);
		}
	}
}
