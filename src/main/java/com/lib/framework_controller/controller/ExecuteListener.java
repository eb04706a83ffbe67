/*
 * Callback that Controller.excuteFinished invokes for each non-null result.
 */
package com.lib.framework_controller.controller;

import com.lib.framework_controller.result.ExecuteResult;

public interface ExecuteListener {
	public void onExcuteResult(ExecuteResult result);
}
