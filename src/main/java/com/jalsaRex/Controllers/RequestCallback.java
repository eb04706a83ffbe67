/*
 * Passes image-status answers to the controller keyed by the request token under "id": code 38
 * with the error code and description on failure, code 37 with the HaConfirmResult on success.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.HaConfirmResult;
import com.jalsaRex.remote.HaImageStatusListener;

final class RequestCallback implements HaImageStatusListener {
   final CollectionController controller;
   RequestCallback(CollectionController controller){
	   this.controller = controller;
   }
		  
	@Override		
	public final void onHaImageStatusFailure(String token, int errCode, String description) {
	      ExecuteResult notifier = new ExecuteResult(38);
	      notifier.put("id", token);
	      notifier.put("errCode", Integer.valueOf(errCode));
	      notifier.put("description", description);
	      controller.excuteFinished(notifier);
	  }

    @Override
	public final void onHaImageStatusLoaded(String token, HaConfirmResult result) {
		ExecuteResult notifier = new ExecuteResult(37);
    	
    	notifier.put("id", token);
    	notifier.put("info", result);
    	controller.excuteFinished(notifier);
	}
}
