/*
 * Callbacks reporting whether adding a community succeeded, with its name.
 */
package com.jalsaRex.remote;

public interface AddCommunityListener {
	public void onAddSuccess(String haCode, String commName);
	public void onAddFailed(int code, String msg, String commName);
}
