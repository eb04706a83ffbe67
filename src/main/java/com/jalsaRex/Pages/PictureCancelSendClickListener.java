/*
 * Dialog button listener created by WaitUploadPreviewListener. On click it gets CaptureController
 * through the application found from the list view's Context and cancels sending for the selected
 * picture.
 */
package com.jalsaRex.Pages;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * Negative button of the picture dialog, shown only while the picture is being sent; it cancels
 * the send.
 */
final class PictureCancelSendClickListener implements DialogInterface.OnClickListener {

	final WaitUploadPreviewListener owner;
	
	PictureCancelSendClickListener(WaitUploadPreviewListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The Context comes from owner.listView, so this listener needs no Activity reference of
		// its own.
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(owner.listView.getContext());
		CaptureController controller = application.controllerFactory.getController(CaptureController.class);

		// Reads the ids from listView at click time, as set by WaitUploadPreviewListener.
		controller.cancelSending(owner.listView.selectedCommId, owner.listView.selectedId);
	}

}
