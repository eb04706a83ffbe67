/*
 * Callback for a finished correction: the request id, the original location, and the corrected one
 * or null.
 */
package com.lib.GPS;

import android.location.Location;

//location correction listener  
//////////////////////////////////////////////
//::::::::::::::::::::::::::::::::::::::::://
public interface CorrectionListener {
	
	void onCorrected(int requestId, Location src, Location dest);
}
