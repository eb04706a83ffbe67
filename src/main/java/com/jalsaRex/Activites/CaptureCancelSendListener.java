/*
 * Dialog button listener for CapturePreviewActivity that looks up CaptureController from the
 * application's controller factory on each click and cancels sending for the preview's current
 * capture.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：确认后交由采集控制器取消当前照片的发送
 */

final class CaptureCancelSendListener implements DialogInterface.OnClickListener {
	
	CaptureCancelSendListener(CapturePreviewActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		
		// The controller is fetched per click rather than cached, so the factory's current
		// instance is used.
		CaptureController captureController = (CaptureController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(CaptureController.class);
		
		// Unlike the delete listener, this leaves the page open and only cancels sending for the
		// current commId and picId.
		captureController.cancelSending(owner.commId, owner.picId);
	}
	
	final CapturePreviewActivity owner;

}
