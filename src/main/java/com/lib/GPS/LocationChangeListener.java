/*
 * Receives the location the locator settled on, together with its source type byte. LocationRelay
 * uses the type to decide whether the location needs coordinate correction first.
 */
package com.lib.GPS;

import android.location.Location;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
//location change listener ///////////////////////////////////////////////////////
//////////////////////////:gps location change listener//////////////////////////
//////////////////////////////////////////////////////////////////////////////////
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public interface LocationChangeListener {
	
	void onLocation( Location location, byte srcType );
}
