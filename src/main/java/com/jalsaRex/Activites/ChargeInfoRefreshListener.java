/*
 * Controller result listener that reloads the charge list through loadCharges when the result code
 * is 52 or 53; every other code is ignored.
 */
package com.jalsaRex.Activites;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

/**
 * 功能描述：刷新充值列表
 */

final class ChargeInfoRefreshListener implements ExecuteListener {
	
	ChargeInfoRefreshListener(ChargeInfoListActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult result) {
		
		switch (result.code) {
			
			case 52:
			case 53: {
				
				owner.loadCharges();
				
			}
			break;
			default:
			break;
		}
	}
	
	final ChargeInfoListActivity owner;

}
