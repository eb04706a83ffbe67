/*
 * For result code 24, reads the CaptureInfo stored under "capInfo" and refreshes the preview's
 * progress and info from it. It also shows the send button only when that capture's status is 1.
 */
package com.jalsaRex.Activites;

import android.view.View;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

/**
 * 功能描述：设置完整性
 */

final class CaptureStatusListener implements ExecuteListener {
	
	CaptureStatusListener(CapturePreviewActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult result) {
		
		switch (result.code) {
			
			case 24: {
				
				CaptureInfo cp = (CaptureInfo) result.get("capInfo");
				
				owner.updateProgress(cp);
				
				owner.showInfo(cp);
				
				// Any status other than 1 uses GONE rather than INVISIBLE, so the hidden button
				// takes no layout space.
				if (cp.status == 1)
					
					owner.sendButton.setVisibility(View.VISIBLE);
				else
					owner.sendButton.setVisibility(View.GONE);
			}
			break;
			default:
			break;
		}
	}
	
	final CapturePreviewActivity owner;

}
