/*
 * Key listener for CaptureProcessTask's progress dialog. It consumes Back so the dialog cannot be
 * dismissed while saving, and leaves every other key to default handling.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CaptureProcessKeyListener implements DialogInterface.OnKeyListener {
	final CaptureProcessTask processTask;

	CaptureProcessKeyListener(CaptureProcessTask captureprocesstask) {
		this.processTask = captureprocesstask;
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
