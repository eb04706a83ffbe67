/*
 * Maps feedback request results onto the FeedBackActivity, closing its progress dialog. Codes -3
 * and -1 show a success dialog with no text, and -4 and -2 show a failure dialog with an error
 * suffix. Other codes do nothing, and any exception is only printed.
 */
package com.jalsaRex.Activites;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

/**
 * 功能描述：反馈请求结果类型
 */

final class FeedBackResultListener implements ExecuteListener {
	
	FeedBackResultListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	/**
	 * 响应动作控制器请求返回结果的方法
	 */

	@Override
	public final void onExcuteResult(ExecuteResult result) {
		
		try {
			
			switch (result.code) {
				
				case -3:
				case -1:
				{
					owner.dismissProgressDialog();
					
					owner.showResultDialog(true, null);
				}
				break;
				
				case -4:
				case -2:
				{
					owner.dismissProgressDialog();
					
					Integer code = (Integer) result.get("code");
					String message = (String) result.get("message");
					
					StringBuffer errMsg = new StringBuffer();
					
					if (code != null) errMsg.append(code);
					if (message != null) errMsg.append(" " + message);
					
					// Example: code 500 with message "busy" becomes "500 busy" and then ": 500
					// busy"; with neither value the text stays empty and gets no prefix.
					if (errMsg.length() != 0) errMsg.insert(0, ": ");
					
					owner.showResultDialog(false, errMsg.toString());
				}
				break;
			}
			
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	final FeedBackActivity owner;
}
