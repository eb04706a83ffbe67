/*
 * Dialog button handler that opens BindActivity from the activity held by the owning listener,
 * with the rebind extra set to true, and waits for its result under request code 23.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 功能描述：进入绑定页面
 */

final class BindDialogListener implements DialogInterface.OnClickListener {
	
	BindDialogListener(MainChargeActionListener instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		
		Intent bindAct = new Intent();
		bindAct.setClass(owner.owner, BindActivity.class);
		bindAct.putExtra("rebind", true);
		owner.owner.startActivityForResult(bindAct, 23);
	}
	
	final MainChargeActionListener owner;
}
