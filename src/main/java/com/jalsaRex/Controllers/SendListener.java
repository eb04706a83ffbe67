package com.jalsaRex.Controllers;

import android.content.Context;
import android.widget.Toast;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.UploadListener;

/**
 * Upload callbacks for one CaptureController. Each outcome is reported through excuteFinished,
 * removeSending moves the queue on, and refreshUserStatus always runs last to refresh the user status.
 */
final class SendListener implements UploadListener {
	final CaptureController controller;
	
	SendListener(CaptureController context) {
		controller = context;
	}
	@Override
	public final void onProgress(CaptureInfo info, int progressValue) {
		ExecuteResult res = new ExecuteResult(26);
		res.put("info", info);
		res.put("progress", progressValue);
		controller.excuteFinished(res);
	}

	@Override
	public final void onError(CaptureInfo info, int errCode, String errInfo) {
		ExecuteResult res = new ExecuteResult(24);
		// On failure the capture gets status 1 and is made cancellable before it is reported. On
		// success it gets status 0.
		info.status = CaptureInfo.Status_unUpload;
		info.couldCancelTransfer = true;
		res.data.put("capInfo", info);
		res.data.put("sendSuccess", false);
		res.data.put("errCode", errCode);
		res.data.put("message", errInfo);
		controller.excuteFinished(res);

		// Comes after the per-capture result, so the waiting count is sent once that capture's own
		// status is out.
		res = new ExecuteResult(22);
		res.data.put("waitForUpdated", controller.captureStore.countPictures());
		controller.excuteFinished(res);
		
		controller.removeSending(info.id);
		
		Context dataContext = controller.getContext();
		if(dataContext != null){
			Toast toast =Toast.makeText(
					dataContext, 
					controller.captureStore.getShadow(info.belongTo)+
					"所拍摄的照片 ["+info.name+"]发送失败!\n原因: "+errInfo, 
					Toast.LENGTH_LONG
					);
			toast.show();
		}
		
		controller.refreshUserStatus();
	}

	@Override
	public final void onSuccess(CaptureInfo info, String newName) {
		ExecuteResult res;
		res = new ExecuteResult(24);
		res.data.put("capInfo", info);
		info.status = CaptureInfo.Status_uploaded;
		res.data.put("sendSuccess", true);
		res.data.put("message", newName);
		controller.excuteFinished(res);

		// Kept ahead of the sendingCaptures empty check below.
		controller.removeSending(info.id);

		Context dataContext = controller.getContext();
		if(dataContext != null){
			Toast toast =Toast.makeText(
					dataContext, 
					controller.captureStore.getShadow(info.belongTo)+
					"所拍摄的照片 ["+info.name+"]\n发送成功!", 
					Toast.LENGTH_LONG
					);
			toast.show();
		}
		// The sent record and its file leave the store before the backup save, so the save sees it.
		controller.captureStore.remove(
				info.belongTo, 
				info.id, 
				true
				);
		
		// nothing left to send: back up the capture list
		if(controller.sendingCaptures.size() == 0){
			controller.captureStore.save(
					controller.dataDir, 
					controller.app, 
					"captureInfo.bak2"
					);
		}

		res = new ExecuteResult(22);
		res.data.put("waitForUpdated", controller.captureStore.countPictures());
		controller.excuteFinished(res);

		controller.refreshUserStatus();
	}

}
