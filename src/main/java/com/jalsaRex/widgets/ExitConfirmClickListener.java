/*
 * Handles the exit dialog's positive button. It finishes the activity stored by the dialog when
 * there is one, then asks the application to exit, which happens even when the activity is null.
 */
package com.jalsaRex.widgets;

import android.content.DialogInterface;

import com.jalsaRex.PhotoCollectionApplication;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final ExitConfirmDialog owner;
	
	private final PhotoCollectionApplication application;

	ExitConfirmClickListener(ExitConfirmDialog owner, PhotoCollectionApplication application) {
		this.owner = owner;
		this.application = application;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (owner.activity != null)
			owner.activity.finish();
		application.exitApp();
	}
}
