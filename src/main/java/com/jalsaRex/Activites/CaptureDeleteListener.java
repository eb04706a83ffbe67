/*
 * When the dialog is confirmed, gets the CaptureController from the application's controller
 * factory. It asks the controller to deleteCapture the preview's commId and picId with the flag
 * true, then finishes the CapturePreviewActivity.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：确认后交由采集控制器处理当前照片并关闭页面
 */

final class CaptureDeleteListener implements DialogInterface.OnClickListener {
	
	CaptureDeleteListener(CapturePreviewActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		
		CaptureController captureController = (CaptureController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(CaptureController.class);
		
		captureController.deleteCapture(owner.commId, owner.picId, true);
		
		owner.finish();
	}
	
	final CapturePreviewActivity owner;

}
