/*
 * Receives batch results as an array of locations with an array of addresses, and single address
 * results one at a time.
 */
package com.lib.GPS;

import android.location.Location;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
//main location and address result listener////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public interface LocationResultListener {
	
	void onLocations( Location[] src, AddressInfo[] result );
	
	void onAddress( AddressInfo address );
}
