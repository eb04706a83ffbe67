/*
 * Handles the bind submit for the account already held in the settings. It checks the typed phone
 * number, then shows a cancellable progress dialog and asks SmsCodeController to send a code for
 * the stored user name and password with that number. BindSavedAccountCancelListener undoes the
 * input lock if the user presses cancel.
 */
package com.jalsaRex.Activites;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.lib.Data.AccountConfigure;
import com.lib.toolkit.DialogUtils;
import com.lib.toolkit.FormatChecker;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.SmsCodeController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class BindSavedAccountClickListener implements
		android.view.View.OnClickListener {
	final BindActivity bindActivity;

	BindSavedAccountClickListener(BindActivity bindActivity) {
		this.bindActivity = bindActivity;
	}

	@Override
	public final void onClick(View v) {
		String s = this.bindActivity.newPhoneEdit.getText().toString();
		// An empty entry and an entry that fails FormatChecker.isPhoneNumber each stop here with a
		// short toast, before the confirmation and agreement checks run.
		if ((s == null) || (s.length() == 0)) {
			Toast.makeText(this.bindActivity,
					this.bindActivity.getString(R.string.pleaseEnterPhoneNumber), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!FormatChecker.isPhoneNumber(s)) {
			Toast.makeText(this.bindActivity,
					this.bindActivity.getString(R.string.pleaseEnterRightPhoneNumber), Toast.LENGTH_SHORT).show();
			return;
		}

		// A request starts only when the two phone entries match and the agree box is checked.
		// Otherwise the user gets a toast.
		if (this.bindActivity.isPhoneConfirmed()) {

			if (this.bindActivity.agreeCheckBox.isChecked()) {

				// The credentials come from the stored account settings, unlike
				// BindSubmitClickListener, which reads the user name and password fields.
				AccountConfigure accountconfigure = ((CollectionController) PhotoCollectionApplication
						.getInstance(this.bindActivity).controllerFactory
						.getController(CollectionController.class)).accountConfig;
				// Locking the field and button blocks a second submit and keeps the number fixed
				// until cancel or a failed result re-enables them.
				this.bindActivity.newPhoneEdit.setEnabled(false);
				this.bindActivity.submitButton.setEnabled(false);
				// Any earlier dialog is cancelled first, so the activity's dialog field refers
				// only to the new progress dialog.
				if (this.bindActivity.dialog != null) {
					this.bindActivity.dialog.cancel();
					this.bindActivity.dialog = null;
				}
				this.bindActivity.dialog = new ProgressDialog(
						this.bindActivity);
				this.bindActivity.dialog.setTitle(this.bindActivity
						.getString(R.string.bind));
				this.bindActivity.dialog.setMessage(this.bindActivity
						.getString(R.string.binddingPleaseWait));
				this.bindActivity.dialog.setButton(
						this.bindActivity.getString(R.string.cancel),
						new BindSavedAccountCancelListener(this));
				DialogUtils.setBackKeyListener(this.bindActivity.dialog);
				// The dialog is shown before sendCode, so it is already up while the request is
				// pending.
				this.bindActivity.dialog.show();
				((SmsCodeController) PhotoCollectionApplication.getInstance(
						this.bindActivity).controllerFactory
						.getController(SmsCodeController.class)).sendCode(
						accountconfigure.userName,
						accountconfigure.getPassword(false), s);
				return;
			} else {

				Toast.makeText(this.bindActivity,
						this.bindActivity.getString(R.string.mustAcceptCopyRight), Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(this.bindActivity,
					this.bindActivity.getString(R.string.differentPhoneInput), Toast.LENGTH_LONG).show();
		}

	}
}
