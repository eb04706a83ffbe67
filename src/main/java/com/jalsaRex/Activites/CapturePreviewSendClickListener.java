/*
 * Click listener for the send button of CapturePreviewActivity, serving two modes chosen by the
 * activity's viewOnly flag: the delete confirmation or a send through CaptureController.
 */
package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;

final class CapturePreviewSendClickListener implements
		android.view.View.OnClickListener {
	final CapturePreviewActivity previewActivity;

	/**
	 * Holds the preview so that commId, picId and viewOnly are read at click time, not at
	 * construction.
	 */
	CapturePreviewSendClickListener(CapturePreviewActivity capturepreviewactivity) {
		this.previewActivity = capturepreviewactivity;
	}

	@Override
	public final void onClick(View v) {
		// In view-only mode the click only opens the delete confirmation. Otherwise the capture identified by
		// commId and picId is sent through CaptureController.
		if (this.previewActivity.viewOnly) {
			// showConfirmDialog is static and takes the activity explicitly.
			CapturePreviewActivity.showConfirmDialog(this.previewActivity);
			return;
		} else {
			((CaptureController) PhotoCollectionApplication.getInstance(
					previewActivity).controllerFactory
					.getController(CaptureController.class)).sendCaptureById(
					this.previewActivity.commId, this.previewActivity.picId);
			return;
		}
	}
}
