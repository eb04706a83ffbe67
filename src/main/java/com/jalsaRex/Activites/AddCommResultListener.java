/*
 * Turns a community-creation result into the owning AddCommActivity's state and result dialog.
 * Code 35 clears isSuccess and builds an error text from the result's name, code and desc. Code 54
 * sets isSuccess, keeps the returned id in commId and builds a success text ending with the
 * app_thanks string. Each of these cases stores its text in resultText before passing it to
 * showResultDialog; other codes are ignored.
 */
package com.jalsaRex.Activites;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.R;

/**
 * 功能描述：创建小区请求结果类型
 */

final class AddCommResultListener implements ExecuteListener {
	
	AddCommResultListener(AddCommActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult result) {
		
		switch (result.code) {
			
			case 35: // 失败
			{
				owner.isSuccess = false;
				StringBuffer errMsg = new StringBuffer();
				errMsg.append(owner.getString(R.string.communityUploadFailedPart1));
				errMsg.append(result.get("name"));
				errMsg.append(owner.getString(R.string.communityUploadFailedPart2));
				errMsg.append(result.get("code") + " :");
				errMsg.append(result.get("desc"));
				
				owner.resultText = errMsg.toString();
				owner.showResultDialog(false, owner.resultText);
			}
			break;
			case 54: { // 创建小区成功
				
				owner.isSuccess = true;
				// The id is cast to String, so a non-String value here throws ClassCastException
				// before any text is built.
				owner.commId = (String) result.get("id");
				
				StringBuffer info = new StringBuffer();
				info.append(owner.getString(R.string.communityUploadSuccessPart1));
				info.append(result.get("name"));
				info.append(owner.getString(R.string.communityUploadSuccessPart2));
				info.append(owner.getString(R.string.app_thanks));
				owner.resultText = info.toString();
				owner.showResultDialog(true, owner.resultText);
			}
			break;
			
			default:
			break;
		}
	}
	
	final AddCommActivity owner;

}
