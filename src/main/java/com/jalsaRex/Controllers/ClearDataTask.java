/*
 * Background task that clears the saved account and releases the collection and capture
 * controllers. Afterwards, on the UI thread, it posts result 83 and closes the current activity.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.lib.framework_controller.result.ExecuteResult;

final class ClearDataTask extends AsyncTask {
	final BindController owner;

	ClearDataTask(BindController bindcontroller) {
		this.owner = bindcontroller;
	}

	private Integer clearAll() {
		try {
			// 清除账号信息
			CollectionController collection = owner.app.controllerFactory
					.getController(CollectionController.class);
			collection.accountConfig.clear();
			collection.saveAccount();
			collection.release();

			// 清除capturestore信息
			CaptureController captureController = owner.app.controllerFactory
					.getController(CaptureController.class);
			// release also saves the capture cache to disk.
			captureController.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns null; an exception skips the remaining clearing steps and is only
		// printed.
		return null;
	}

	@Override
	protected final Object doInBackground(Object... paramArrayOfObject) {
		return clearAll();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer retResult = (Integer) result;
		try {
			ExecuteResult localExecuteResult = new ExecuteResult(83);
			this.owner.excuteFinished(localExecuteResult);
			this.owner.finishCurrentAct();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(retResult);
	}
}
