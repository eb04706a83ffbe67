/*
 * Forwards bind outcomes from BindAccountTask to SmsCodeController as results: 1 for success, and
 * 2 for failure with the error code under code and the message under desc.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.BindAccountListener;

/**
 * 结果转发类 用于等待绑定结果
 * 
 * 
 */
final class ResultForwarder implements BindAccountListener {
	final SmsCodeController controller;

	ResultForwarder(SmsCodeController smsController) {
		this.controller = smsController;
	}

	@Override
	public final void onBindFailure(int errCode, String errMsg) {
		ExecuteResult result = new ExecuteResult(2);
		result.data.put("code", new Integer(errCode));
		result.data.put("desc", errMsg);
		controller.excuteFinished(result);
	}

	@Override
	public final void onBindSuccess() {
		ExecuteResult result = new ExecuteResult(1);
		controller.excuteFinished(result);
	}

}
