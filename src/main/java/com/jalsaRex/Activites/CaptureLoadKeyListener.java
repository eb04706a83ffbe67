/*
 * Key listener for CaptureLoadTask's progress dialog. It consumes Back so the dialog cannot be
 * dismissed while saving, and leaves every other key to default handling.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CaptureLoadKeyListener implements
		android.content.DialogInterface.OnKeyListener {
	final CaptureLoadTask loadTask;

	CaptureLoadKeyListener(CaptureLoadTask captureloadtask) {
		this.loadTask = captureloadtask;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
