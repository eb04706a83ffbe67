package com.jalsaRex.widgets;

import android.content.DialogInterface;
import android.view.KeyEvent;

//key listener
final class ConfirmKeyListener implements DialogInterface.OnKeyListener {
	final ConfirmDialog owner;

	ConfirmKeyListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the press and the release of the key come here; the press alone is the cancel.
			if (owner.callback != null && event.getAction() == KeyEvent.ACTION_DOWN) {
				owner.callback.onCancel();
			}
			// Back is consumed even without a callback, so it never closes the dialog by itself.
			ret = true;
		}
		return ret;
	}
}
