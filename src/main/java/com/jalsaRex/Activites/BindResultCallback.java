/*
 * Receives the outcome of a bind request and updates the bind screen. Code 2 is a failure: input
 * is unlocked and a notice dialog shows the reason. Code 1 is a success: the phone number is
 * stored in the shared account settings, and then the screen either closes or starts a bind with
 * the stored credentials. Any other code is ignored.
 */
package com.jalsaRex.Activites;

import android.widget.Toast;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.DialogUtils;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class BindResultCallback implements ExecuteListener {
	final BindActivity bindActivity;

	BindResultCallback(BindActivity bindActivity) {
		this.bindActivity = bindActivity;
	}

	@Override
	public final void onExcuteResult(ExecuteResult executeResult) {
		// Re-enabling the phone field and submit button undoes the lock set at submit, so the user
		// can retry. The message is the bindFailed text, then " : ", then the desc entry of the
		// result data.
		if (executeResult.code == 2) {
			this.bindActivity.newPhoneEdit.setEnabled(true);
			this.bindActivity.submitButton.setEnabled(true);
			this.bindActivity.dialog = DialogUtils.createDialog(
					this.bindActivity,
					this.bindActivity.dialog,
					this.bindActivity.getString(R.string.Notice),
					(new StringBuilder(String.valueOf(this.bindActivity
							.getString(R.string.bindFailed)))).append(" : ")
							.append(executeResult.data.get("desc")).toString());
			this.bindActivity.dialog.show();
		} else if (executeResult.code == 1) {
			Toast.makeText(this.bindActivity,
					this.bindActivity.getString(R.string.bindSuccess), Toast.LENGTH_LONG).show();
			PhotoCollectionApplication photocollectionapplication = PhotoCollectionApplication
					.getInstance(this.bindActivity);
			CollectionController collectioncontroller = (CollectionController) photocollectionapplication.controllerFactory
					.getController(CollectionController.class);
			// The field stayed disabled while the request ran, so it still holds the number that
			// was submitted.
			collectioncontroller.accountConfig.phoneNumber = this.bindActivity.newPhoneEdit
					.getText().toString();
			if (this.bindActivity.isRebind) {
				collectioncontroller.notifyNotLogin();
				this.bindActivity.finish();
			} else {
				((BindController) photocollectionapplication.controllerFactory
						.getController(BindController.class)).startBind(this.bindActivity,
						collectioncontroller.accountConfig.userName,
						collectioncontroller.accountConfig.getPassword(false));
			}
		}
	}
}
