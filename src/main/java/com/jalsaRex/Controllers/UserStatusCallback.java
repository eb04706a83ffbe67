/*
 * Receives loaded user status for CaptureController. It stores the stats and posts result 22 with
 * them and the cache's current picture count under waitForUpdated.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.remote.StatusListener;

final class UserStatusCallback implements StatusListener {
  final CaptureController controller;
  
  UserStatusCallback(CaptureController captureController)
  {
	  controller = captureController;
  }
  
  @Override
  public final void onUserStatus(PriceStats paramStatusInformation){
	  // Ends the refresh started by refreshUserStatus.
	  controller.statusLoading = false;
	  controller.userStatus = paramStatusInformation;
	  ExecuteResult result = new ExecuteResult(22);
	  result.data.put("waitForUpdated", controller.captureStore.countPictures());
	  result.data.put("userStatusData", paramStatusInformation);
	  controller.excuteFinished(result);
  }
 
}
