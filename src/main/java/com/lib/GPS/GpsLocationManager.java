/*
 * Ties the location pipeline together and holds the state its helper classes share through
 * package-private fields. start() stops any earlier run, creates a GpsMultyTypeLocator and
 * registers a LocationRelay. The relay sends non-Baidu fixes straight to the FixAddressResolver,
 * and sends Baidu fixes through FixHandler and a CoordinateCorrectTask first. Resolved results
 * reach FixCallback, which throttles by time and distance before notifying the registered
 * LocationResultListener objects. pending, updateCount, firstFix, lastUpdateTime and lastFix are
 * written by those helpers, so their meaning depends on this order of calls.
 */
package com.lib.GPS;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.BMapManager;

import java.util.Vector;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
//full gps location persist manager ///////////////////////////////////////////////
//////////////////////////:gps location change listener://///////////////////////////
//////////////////////////////////////////////////////////////////////////////////
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public final class GpsLocationManager {
	
	// address resolver who will report gps location and address
	FixAddressResolver resolver = null;
	// gps location provider manager
	private GpsMultyTypeLocator locator = null;
	// location changed listener
	private LocationChangeListener locationListener = null;
	// gps location and address listener set
	Vector listeners = new Vector();
	// copy of the last reported fix
	SimpleGeoPoint address = null;
	// last reported fix
	SimpleGeoPoint lastFix = null;
	// minimal distance between reported fixes
	int minDistance = 200;
	// whether a location is being resolved
	boolean pending = false;
	private Context context = null;
	// update interval in milliseconds
	long intervalMs = 60000;
	Object lock = new Object();
	// replace every location by the fixed position
	public boolean useFixedLocation = false;
	boolean firstFix = true;
	long lastUpdateTime = 0;
	// number of received locations, used as correction request id
	int updateCount = 0;
	private boolean running = false;
	CoordinateCorrectTask correctionTask = null;
	private BMapManager mapManager;
	float fixedLongitude = 0f;
	float fixedLatitude = 0f;
	Handler handler = null;
	
	public GpsLocationManager( Context context, BMapManager manager, String cityName ) {
		mapManager = manager;
		
		fixedLongitude = 116.4f;
		fixedLatitude = 39.9f;
		
		this.context = context;
		
		minDistance = 200;
		
		// new address resolver was created
		try {
			// If the resolver's constructor throws, the exception is printed and resolver stays
			// null.
			resolver = new FixAddressResolver( context, manager, cityName, new FixCallback( this ) );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
		locationListener = new LocationRelay( this );
	}
	
	public final void setFixedPosition( double lat, double lon ) {
		// Both values are narrowed to float, which keeps about seven significant digits.
		fixedLongitude = (float)lon;
		fixedLatitude = (float)lat;
	}
	
	// current location listener set
	public final void addListener( LocationResultListener listener ) {
		// Duplicates are found with indexOf, which compares by equals.
		if ( listener != null && listeners.indexOf(listener) == -1 ) {
			listeners.add( listener );
		}
	}
	
	public final boolean isRunning() {
		return running;
	}
	
	// start manager to provide location
	public final boolean start( Context context, int timerGap ) {
		boolean success = false;
		
		if ( context != null ) {
			success = true;
			
			if ( handler == null )
				handler = new FixHandler( this );
			
			// application context
			this.context = context;
			
			// release all ations need stop
			stop();
			
			// This must follow stop(), which clears the flag; set here, it makes the next resolved
			// fix skip the interval check.
			firstFix = true;
			
			// start running
			running = true;
			
			// update interval
			intervalMs = timerGap;
			
			// new gps location provider
			locator = GpsMultyTypeLocator.createInstance( context, mapManager );
			// The relay relies on handler, which is created above before the relay is registered
			// and locating begins.
			locator.setLocationListener(locationListener);
			
			// start locating
			locator.start( GpsMultyTypeLocator.SERVICE_ALL, timerGap, 50f );
			
			Log.v("_gps_", "start");
		}
		
		return success;
	}
	
	// stop manager from providing location
	public final void stop() {
		Log.v("_gps_", "stop");
		
		// Clearing pending lets LocationRelay accept the next location even if a resolution was
		// still outstanding.
		pending = false;
		firstFix = false;
		// release gps location provider
		if ( locator != null ) {
			locator.stop();
			locator.setLocationListener(null);
			locator = null;
		}
		
		// Clearing lastFix makes the first fix after a restart reported regardless of distance.
		lastFix = null;
		
		running = false;
	}
	
	// get the current address
	public final SimpleGeoPoint getAddress() {
		return address;
	}
	
	// destructor
	@Override
	protected final void finalize() throws Throwable {
		if ( locator != null ) {
			locator.stop();
			locator = null;
		}
		
		locationListener = null;
		listeners.clear();
		listeners = null;
		
		// memory free
		System.gc();
		
		super.finalize();
	}
}
