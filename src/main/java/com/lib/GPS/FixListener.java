package com.lib.GPS;

import android.location.Location;

//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
// address resolve listener /////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////
// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
public interface FixListener {

	// pos : position or address(用户关注) 
	void onFixReceived( boolean finished, Location[] src, AddressInfo[] pos );
}
