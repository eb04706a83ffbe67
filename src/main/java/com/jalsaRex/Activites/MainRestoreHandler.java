/*
 * When its message arrives, reapplies the MainActivity page and subpage saved in savedState,
 * defaulting to main with no subpage. It then clears savedState, so the saved state is applied
 * once.
 */
package com.jalsaRex.Activites;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述：恢复保存的页面状态
 */

final class MainRestoreHandler extends Handler {
	
	MainRestoreHandler(MainActivity instance) {
		
		owner = instance;
	}
	
	/**
	 * 按保存的状态重绘页面，然后清除该状态
	 */

	@Override
	public final void handleMessage(Message msg) {
		
		if (owner.savedState != null) {
			
			owner.switchPage((PageType) owner.savedState.get("pageMain", PageType.main),
					(DetailPageType) owner.savedState.get("pageSub", null), true);
		}
		
		owner.savedState = null;
		
		super.handleMessage(msg);
	}
	
	final MainActivity owner;

}
