package com.jalsaRex.remote;

/**
 * Callback for an image status query, giving the community code with either the counts or an error
 * code and message.
 */
public interface HaImageStatusListener 
{
	public void onHaImageStatusFailure(String haCode, int code, String message);
	public void onHaImageStatusLoaded(String haCode, HaConfirmResult result);
}
