/*
 * Key listener for the bind controller's dialogs. It consumes the back key by returning true for
 * both its down and up events, so the back key never dismisses the dialog.
 */
package com.jalsaRex.Controllers;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final BindController owner;

	BackKeyListener(BindController bindController) {
		this.owner = bindController;
	}

	@Override
	public final boolean onKey(DialogInterface paramDialogInterface,
			int paramInt, KeyEvent paramKeyEvent) {
		return paramInt == KeyEvent.KEYCODE_BACK;
	}
}
