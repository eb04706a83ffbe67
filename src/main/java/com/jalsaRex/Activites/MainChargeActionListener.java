/*
 * Callback from the charge page into MainActivity. One action asks for confirmation before
 * binding, through BindDialogListener, and the other starts ChargeInfoListActivity straight away.
 * Both use the owning MainActivity for strings and navigation.
 */
package com.jalsaRex.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lib.toolkit.DialogUtils;
import com.jalsaRex.Pages.ChargeActionCallback;
import com.jalsaRex.R;

/**
 * 功能描述：跳转界面
 */

final class MainChargeActionListener implements ChargeActionCallback {
	
	MainChargeActionListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onBindPhoneClick() {
		
		// Confirm opens the bind page; cancel has no listener, so it only closes the dialog.
		AlertDialog dialog = DialogUtils.createDialog(owner, null, owner.getString(R.string.Notice), owner.getString(R.string.askForRebindPhone));
		// BindDialogListener is given this callback rather than the activity itself.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, owner.getString(R.string.sure), new BindDialogListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, owner.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		dialog.show();
	}
	
	@Override
	public final void onChargeRecordsClick() {
		
		// The charge list opens directly, with no confirmation.
		Intent intent = new Intent();
		// An explicit intent with no extras.
		intent.setClass(owner, ChargeInfoListActivity.class);
		owner.startActivity(intent);
	}
	
	final MainActivity owner;
}
