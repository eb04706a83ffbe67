package com.jalsaRex.Activites;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.lib.toolkit.DialogUtils;
import com.lib.toolkit.FormatChecker;
import com.jalsaRex.Controllers.SmsCodeController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * Submit handler for the bind form. It checks the number typed into newPhoneEdit, then requests
 * a code using the typed user name and password.
 */
final class BindSubmitClickListener implements
		android.view.View.OnClickListener {
	final BindActivity bindActivity;

	BindSubmitClickListener(BindActivity bindActivity) {
		this.bindActivity = bindActivity;
	}

	@Override
	public final void onClick(View v) {
		String s = this.bindActivity.newPhoneEdit.getText().toString();
		// An empty field and a failed phone-number check each show their own short toast and stop
		// before any dialog or request starts.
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
		// Otherwise a toast names the failed check, and the mismatch one is long.
		if (this.bindActivity.isPhoneConfirmed()) {

			if (this.bindActivity.agreeCheckBox.isChecked()) {
				// The inputs stay disabled until the cancel button or a code 2 result re-enables
				// them, so a second tap cannot send a second request.
				this.bindActivity.newPhoneEdit.setEnabled(false);
				this.bindActivity.submitButton.setEnabled(false);
				// Any earlier dialog is cancelled first, so bindActivity.dialog only ever holds
				// one dialog.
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
						new BindSubmitCancelListener(this));
				DialogUtils.setBackKeyListener(this.bindActivity.dialog);
				this.bindActivity.dialog.show();
				((SmsCodeController) PhotoCollectionApplication.getInstance(
						this.bindActivity).controllerFactory
						.getController(SmsCodeController.class)).sendCode(
						this.bindActivity.userNameEdit.getText().toString(),
						this.bindActivity.passwordEdit.getText().toString(), s);
				return;
			} else {

				Toast.makeText(this.bindActivity,
						this.bindActivity.getString(R.string.mustAcceptCopyRight), Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(this.bindActivity,
					this.bindActivity.getString(R.string.differentPhoneInput), Toast.LENGTH_LONG).show();
			return;
		}

	}
}
