/*
 * When the reply result is confirmed, resets the AccountController feedback state for this page's
 * kind: system when isSystem is set, otherwise community. It then dismisses the alert and finishes
 * the FeedBackActivity.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.AccountController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：确认回复结果
 */

final class FeedBackConfirmListener implements DialogInterface.OnClickListener {
	
	FeedBackConfirmListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		AccountController accountController = (AccountController) ((PhotoCollectionApplication) owner.getApplicationContext()).controllerFactory.getController(AccountController.class);
		
		// Only the state for the current kind is reset; the other kind's state keeps its value.
		if (owner.isSystem) accountController.systemFeedbackState.reset();
		else
			accountController.communityFeedbackState.reset();
		
		owner.dismissAlert();
		
		owner.finish();
	}
	
	final FeedBackActivity owner;

}
