/*
 * Cancel-button handler for the progress dialog that BindSavedAccountClickListener opens. It
 * re-enables the phone field and submit button that the submit locked, then asks SmsCodeController
 * to cancel the pending operation, reaching the activity through the stored click listener.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.SmsCodeController;
import com.jalsaRex.PhotoCollectionApplication;

final class BindSavedAccountCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final BindSavedAccountClickListener submitListener;

	BindSavedAccountCancelListener(
			BindSavedAccountClickListener bindSavedAccountClickListener) {
		this.submitListener = bindSavedAccountClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.submitListener.bindActivity.newPhoneEdit.setEnabled(true);
		this.submitListener.bindActivity.submitButton.setEnabled(true);
		((SmsCodeController) PhotoCollectionApplication.getInstance(
				this.submitListener.bindActivity).controllerFactory
				.getController(SmsCodeController.class)).cancelOperation();
	}
}
