/*
 * Click handler that closes the charge info list by finishing its ChargeInfoListActivity, whatever
 * view was clicked.
 */
package com.jalsaRex.Activites;

import android.view.View;

/**
 * 功能描述：关闭充值列表
 */

final class ChargeInfoCloseListener implements View.OnClickListener {
	
	ChargeInfoCloseListener(ChargeInfoListActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(View v) {
		
		owner.finish();
	}
	
	final ChargeInfoListActivity owner;

}
