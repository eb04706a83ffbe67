/*
 * Cancel-button handler for BindSubmitClickListener's progress dialog. It re-enables the phone
 * field and submit button that the submit locked, then tells SmsCodeController to cancel the
 * pending operation.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.SmsCodeController;
import com.jalsaRex.PhotoCollectionApplication;

final class BindSubmitCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final BindSubmitClickListener submitListener;

	BindSubmitCancelListener(BindSubmitClickListener bindSubmitClickListener) {
		this.submitListener = bindSubmitClickListener;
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
