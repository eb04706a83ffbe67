/*
 * Callback pair through which a bind request reports success, or failure with a code and message.
 */
package com.jalsaRex.remote;

public interface BindAccountListener
{
	public void onBindSuccess();
	public void onBindFailure(int code, String message);
}
