/*
 * Callback for a charge history query: a list of items on success, or an error code and message.
 */
package com.jalsaRex.remote;

import com.jalsaRex.Data.ItemList;

public interface ChargeHistoryListener {

	public void onChargeHistoryFailure( int code,String strErrorMessage);
	public void onChargeHistorySuccess(ItemList chargeInfos);
}
