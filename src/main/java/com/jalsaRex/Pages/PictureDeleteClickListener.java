/*
 * Dialog button listener created by WaitUploadPreviewListener that deletes the selected picture
 * through CaptureController, found via the application from the list view's Context.
 */
package com.jalsaRex.Pages;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * Positive button of the picture dialog: it deletes the picture in selectedId from the entry
 * in selectedCommId.
 */
final class PictureDeleteClickListener implements DialogInterface.OnClickListener {

	final WaitUploadPreviewListener owner;
	
	PictureDeleteClickListener(WaitUploadPreviewListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PhotoCollectionApplication application = PhotoCollectionApplication.getInstance(owner.listView.getContext());
		// The true passed to deleteCapture differs from the batch delete in CaptureDeleteTask,
		// which passes false and deletes the files itself afterwards.
		CaptureController controller = application.controllerFactory.getController(CaptureController.class);

		// Both ids are read from listView at click time, so they are whatever was stored last.
		controller.deleteCapture(owner.listView.selectedCommId, owner.listView.selectedId, true);
	}

}
