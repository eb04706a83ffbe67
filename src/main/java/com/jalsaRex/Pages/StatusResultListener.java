/*
 * Reacts to results from the capture controller for a history screen. Code 22 hands the PriceStats
 * stored under "userStatusData" to the function's updateStats. Code 23 recounts the capture
 * store's pictures and then calls updateStats with null. Any other code is ignored.
 */
package com.jalsaRex.Pages;

import com.lib.framework_controller.result.ExecuteResult;
import com.lib.framework_controller.controller.ExecuteListener;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.PhotoCollectionApplication;

final class StatusResultListener implements ExecuteListener {
	final CaptureHistroyFunction function;
	
	StatusResultListener(CaptureHistroyFunction function) {
		this.function = function;
	}
	@Override
	public final void onExcuteResult(ExecuteResult result) {
		// The controller is looked up through the application's controller factory on every
		// result, before the result code is checked.
		CaptureController controller = PhotoCollectionApplication
				.getInstance(function.getContext()).controllerFactory
				.getController(CaptureController.class);
		switch (result.code) {
		case 22:
			Integer waitForRefresh = (Integer) result.data.get("waitForUpdated");
			PriceStats statusData = (PriceStats) result.data.get("userStatusData");
			if (waitForRefresh != null) {
				function.updateStats(statusData);
			} else {
				function.updateStats(statusData);
			}
		break;
		case 23:
			/** 删除图片后重新统计并刷新 */
			controller.getCaptureStore().countPictures();
			function.updateStats(null);
		break;
		default:
		}
	}

}
