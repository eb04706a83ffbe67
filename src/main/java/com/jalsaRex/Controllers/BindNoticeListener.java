/*
 * Click handler for a bind notice dialog that opens BindActivity from the owning controller's
 * context and then has the controller finish its current activity.
 */
package com.jalsaRex.Controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalsaRex.Activites.BindActivity;

final class BindNoticeListener implements DialogInterface.OnClickListener {
	final BindController owner;

	BindNoticeListener(BindController bindcontroller) {
		this.owner = bindcontroller;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		Context context = owner.getContext();
		Intent intent = new Intent();
		intent.setClass(context, BindActivity.class);
		context.startActivity(intent);

		// Runs after startActivity, so the bind screen is already requested when the current
		// screen is closed.
		this.owner.finishCurrentAct();
	}
}
