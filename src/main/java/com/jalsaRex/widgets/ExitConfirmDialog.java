package com.jalsaRex.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalsaRex.PhotoCollectionApplication;

/**
 * Exit confirmation. Only the positive button acts, finishing the activity and then exiting the
 * application. A null activity shows nothing.
 */
public final class ExitConfirmDialog {
	Activity  activity = null;
	
	public final void showExitDialog(Activity act) {
		if (act != null) {
			PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(act);
			this.activity = act;
			
			AlertDialog dlg = new AlertDialog.Builder(act).create();
			dlg.setTitle(2131099648);
			dlg.setMessage(act.getString(2131099675));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, act.getString(2131099671), new ExitConfirmClickListener(this, application));
			dlg.setButton(AlertDialog.BUTTON_NEGATIVE, act.getString(2131099673), (DialogInterface.OnClickListener)null);
			dlg.show();
		}
	}
}
