/*
 * Sends SMS verification for account binding. The constructor wires a BindAccountTask to a
 * ResultForwarder, sendCode submits a request, and cancelOperation cancels the task.
 */
package com.jalsaRex.Controllers;

import android.content.Context;

import com.lib.framework_controller.controller.Controller;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.remote.BindAccountListener;
import com.jalsaRex.remote.BindAccountTask;

/**
 * 短信验证码控制器
 * 
 */
public class SmsCodeController extends Controller {
	// 使用账户绑定的类
	BindAccountTask codeService = null;
	private BindAccountListener codeListener = new ResultForwarder(this);

	public SmsCodeController(Context context) {
		super(context);
		codeService = new BindAccountTask();
		codeService.setListener(codeListener);
	}

	/**
	 * 发送验证码请求
	 * 
	 * @param phoneNumber
	 * @param password
	 * @param msg
	 */
	public final void sendCode(String phoneNumber, String password, String msg) {
		// Only the MD5 of the password is passed to the task.
		String pwd = StringToolkit.md5(password);
		codeService.bindAccount("qd", phoneNumber, pwd, msg);
	}

	@Override
	public void release() {
	}

	@Override
	public void cancelOperation() {
		codeService.cancel();
	}

}
