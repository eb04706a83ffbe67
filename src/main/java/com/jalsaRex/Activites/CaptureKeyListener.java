/*
 * Dialog key listener that swallows Back, so the dialog cannot be dismissed with it.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CaptureKeyListener implements android.content.DialogInterface.OnKeyListener {
	final CaptureActivity captureActivity;

	CaptureKeyListener(CaptureActivity captureActivity) {
		this.captureActivity = captureActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent keyEvent) {
		switch (keyCode) {
		// Returning true marks the key as handled, so the dialog's default Back dismissal never
		// runs. Other keys return false and get normal handling.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return false;
	}
}
