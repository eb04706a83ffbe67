/*
 * Dispatches the capture screen's buttons by view id to the activity's save, finish or discard
 * steps. Two buttons also store a lasting choice in the city settings: sureAndNotAskAgain stores
 * picSendType 1 and captureBtn stores 2. CaptureImageLoadTask later reads this value to start the
 * save or finish task without waiting for a button.
 */
package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class CaptureButtonClickListener implements
		android.view.View.OnClickListener {
	final CaptureActivity captureActivity;

	CaptureButtonClickListener(CaptureActivity captureActivity) {
		this.captureActivity = captureActivity;
	}

	@Override
	public final void onClick(View v) {
		// Fetched on every click, though only the two buttons that store picSendType use it.
		CollectionController collectioncontroller = (CollectionController) PhotoCollectionApplication
				.getInstance(this.captureActivity).controllerFactory
				.getController(CollectionController.class);
		switch (v.getId()) {
		case R.id.reCaptureBtn:
			CaptureActivity.startFinishTask(this.captureActivity, true, false);
			break;

		case R.id.sureBtn:
			CaptureActivity.startSaveTask(this.captureActivity, true, false);
			break;

		case R.id.sureAndNotAskAgain:
			collectioncontroller.cityConfig.picSendType = 1;
			collectioncontroller.saveConfigure(new boolean[0]);
			CaptureActivity.startSaveTask(this.captureActivity, true, false);
			break;

		case R.id.cancelBtn:
			this.captureActivity.discardCapture();
			break;

		case R.id.captureBtn:
			collectioncontroller.cityConfig.picSendType = 2;
			collectioncontroller.saveConfigure(new boolean[0]);
			CaptureActivity.startFinishTask(this.captureActivity, true, false);
			break;

		default:
			break;
		}
	}
}
