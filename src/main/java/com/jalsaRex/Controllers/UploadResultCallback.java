/*
 * Turns addCommunity answers into uploadResult and a posted result, but only while
 * controller.locating is true, so answers arriving after stopUpload are dropped. Each branch then
 * calls stopUpload, which clears locating, so a second answer from the same request is ignored.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.Data.StatusInfo;
import com.jalsaRex.remote.AddCommunityListener;

final class UploadResultCallback implements AddCommunityListener {
	final CollectionController controller;
	UploadResultCallback(CollectionController controller){
		this.controller = controller;
	}
	@Override
	public final void onAddFailed(int errorCode, String errorDesc, String area) {
		if(controller.locating){
			controller.uploadResult = new StatusInfo();
			controller.uploadResult.code = errorCode;
			// On failure the description goes only into the posted result; StatusInfo keeps only
			// the error code.
			controller.uploadResult.desc = null;
			controller.uploadResult.success = false;
	   		 
			ExecuteResult notifier = new ExecuteResult(35);
			notifier.put("name", area);
			notifier.put("code", Integer.valueOf(errorCode));
			notifier.put("desc", errorDesc);        	 
			controller.excuteFinished(notifier);
			
			controller.stopUpload();
		}
	}
	@Override
	public final void onAddSuccess(String communityid, String community) {
		if(controller.locating){
			controller.uploadResult = new StatusInfo();
			controller.uploadResult.code = 0;
			// On success StatusInfo's desc holds the new community id.
			controller.uploadResult.desc = communityid;
			controller.uploadResult.success = true;
	   		 
			ExecuteResult notifier = new ExecuteResult(54);
			notifier.put("name", community);
			notifier.put("id", communityid);
			controller.excuteFinished(notifier);
			
			controller.stopUpload();
			
			// Refreshing the user status updates the stats that syncUploadStatus compares the
			// cached lists against.
			CaptureController captureController = controller.app.controllerFactory.getController(CaptureController.class);
			captureController.refreshUserStatus();			
		}
    }
}
