/*
 * Turns update check outcomes into results for UpdateController, and clears its checking flag on
 * both error and success.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.UpdateListener;

final class UpdateCallback implements UpdateListener {
	final UpdateController owner;

	UpdateCallback(UpdateController updatecontroller) {
		this.owner = updatecontroller;
	}

	@Override
	public final void onUpdateError(boolean forceCheck, int errCode,
			String errMsg) {
		// An error posts result 111 with forceCheck as showNotice. It also releases the
		// controller, which stops the download service and removes its notification.
		ExecuteResult localExecuteResult = new ExecuteResult(111);
		localExecuteResult.put("code", Integer
				.valueOf(errCode));
		localExecuteResult.put("desc", errMsg);
		localExecuteResult.put("showNotice", Boolean.valueOf(forceCheck));
		this.owner.excuteFinished(localExecuteResult);
		this.owner.release();
		this.owner.checking = false;
	}

	@Override
	public final void onUpdateResult(boolean hasNew, boolean showNotice, String desc,
			String url) {
		// A finished check posts result 110 with whether a newer version exists, along with its
		// description and URL.
		ExecuteResult localExecuteResult = new ExecuteResult(110);
		localExecuteResult.put("hasNew",
				Boolean.valueOf(hasNew));
		localExecuteResult.put("desc", desc);
		localExecuteResult.put("url", url);
		localExecuteResult.put("showNotice", Boolean
				.valueOf(showNotice));
		this.owner.excuteFinished(localExecuteResult);
		this.owner.checking = false;
	}
}
