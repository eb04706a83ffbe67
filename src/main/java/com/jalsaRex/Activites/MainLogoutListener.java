package com.jalsaRex.Activites;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * 功能描述:注销
 */

final class MainLogoutListener implements DialogInterface.OnClickListener {
	
	MainLogoutListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// The city list's confirm button loses its click listener before the logout dialog is
		// cancelled and its field cleared.
		if (owner.cityListPage != null) owner.cityListPage.setConfirmClickListener((View.OnClickListener) null);
		owner.dialog.cancel();
		MainActivity.clearDialog(owner);
		
		final ProgressDialog progressDialog = new ProgressDialog(owner);
		progressDialog.setTitle(owner.getString(R.string.Notice));
		progressDialog.setMessage(owner.getString(R.string.logoutPleaseWait));
		// Back is consumed, so the key cannot close this progress dialog.
		progressDialog.setOnKeyListener(new ProgressKeyListener(this));
		
		BindController bindController = (BindController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(BindController.class);
		
		// Logs out: clearUserData clears and saves the account in the background, and its result 83
		// opens the login screen and finishes this one, which takes the dialog with it.
		bindController.clearUserData();
		
		progressDialog.show();
	}
	
	final MainActivity owner;
}
