/*
 * Receives update-check outcomes: an error code, or whether updating is needed.
 */
package com.jalsaRex.remote;

public interface UpdateListener {
	
	public void onUpdateError(boolean manually, int errorCode, String msg);
	public void onUpdateResult(boolean bUpdateNeeded, boolean manually, 
			String msgForShow, String updateUrl);
}
