/*
 * When confirmed, returns RESULT_OK from CapturePreviewActivity with an Intent holding its commId,
 * picId and imagePath, then finishes it. Each extra is added only when its value is non-null, so a
 * caller can receive the Intent without some of these keys.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 功能描述：确认后返回结果并关闭页面
 */

final class ResultConfirmListener implements DialogInterface.OnClickListener {
	
	ResultConfirmListener(CapturePreviewActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		Intent intent = new Intent();
		
		if (owner.commId != null) intent.putExtra(CapturePreviewActivity.KEY_COMM_ID, owner.commId);
		if (owner.picId != null) intent.putExtra(CapturePreviewActivity.KEY_PIC_ID, owner.picId);
		if (owner.imagePath != null) intent.putExtra(CapturePreviewActivity.KEY_IMAGE_PATH, owner.imagePath);
		
		owner.setResult(Activity.RESULT_OK, intent);
		
		owner.finish();
	}
	
	final CapturePreviewActivity owner;

}
