/*
 * Login callback: onLoginFailure carries an error code and message, and onLoginResult carries the
 * bind state and a pair.
 */
package com.jalsaRex.remote;

import com.jalsaRex.Data.IntStringPair;

/**
 * 登录结果: onLoginResult(true, ..) 登录成功, value为绑定的手机号; onLoginResult(false, ..) 账号未绑定手机
 */
public interface LoginListener
{
	public void onLoginFailure(int code, String message);
	public void onLoginResult(boolean binded, IntStringPair result);
}
