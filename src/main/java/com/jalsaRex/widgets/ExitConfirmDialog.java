/*
 * Shows a yes-or-no alert asking whether to exit. The exit button finishes the given activity and
 * exits the application, while cancel has no listener and only closes the alert.
 */
package com.jalsaRex.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

public final class ExitConfirmDialog {
	Activity  activity = null;
	
	public final void showExitDialog(Activity act) {
		if (act != null) {
			PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(act);
			// Stored so the click listener can finish this activity later.
			this.activity = act;
			
			AlertDialog dlg = new AlertDialog.Builder(act).create();
			dlg.setTitle(R.string.app_name);
			dlg.setMessage(act.getString(R.string.askForExit));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, act.getString(R.string.exit), new ExitConfirmClickListener(this, application));
			dlg.setButton(AlertDialog.BUTTON_NEGATIVE, act.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
			dlg.show();
		}
	}
}
