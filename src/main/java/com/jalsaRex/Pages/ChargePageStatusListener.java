/*
 * On result code 22 it casts the "userStatusData" entry to PriceStats and passes it to
 * ChargePage.updateStats, then refreshes the page; other codes are ignored.
 */
package com.jalsaRex.Pages;

import com.lib.framework_controller.result.ExecuteResult;
import com.lib.framework_controller.controller.ExecuteListener;
import com.jalsaRex.Data.PriceStats;

final class ChargePageStatusListener implements ExecuteListener {

	final ChargePage page;
	
	ChargePageStatusListener(ChargePage page) {
		this.page = page;		
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult resultData) {
		switch(resultData.code) {
		case 22:
					PriceStats stats = (PriceStats)resultData.data.get("userStatusData");
					page.updateStats(stats);					
					page.refreshData();
					break;		
		default:
					break;
		}		
	}

}
