/*
 * Callback that receives the PriceStats object handed to a status request once that request ends.
 */
package com.jalsaRex.remote;

import com.jalsaRex.Data.PriceStats;

public interface StatusListener
{
	public void onUserStatus(PriceStats status);
}
