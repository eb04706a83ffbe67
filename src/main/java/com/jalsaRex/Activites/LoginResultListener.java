/*
 * Acts on preload results for the activity held by the PreloadHandler. Code 62 starts binding with
 * the user name and password saved in CollectionController's accountConfig. Codes other than 61
 * and 62 are ignored.
 */
package com.jalsaRex.Activites;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：预加载结果监听
 */

final class LoginResultListener implements ExecuteListener {
	
	LoginResultListener(PreloadHandler instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult result) {
		
		switch (result.code) {
			
			// Code 61 (no saved account, or no city set) opens the login page.
			case 61: {
				
				Entry.startLogin(owner.owner);
			}
			break;
			case 62: {
				
				CollectionController collectionController = (CollectionController) (PhotoCollectionApplication.getInstance(owner.owner)).controllerFactory.getController(CollectionController.class);
				
				// Both controllers come from the same application's controller factory, reached
				// through owner.owner, which is also the activity passed to startBind.
				BindController bindController = (BindController) (PhotoCollectionApplication.getInstance(owner.owner)).controllerFactory.getController(BindController.class);
				
				bindController.startBind(owner.owner, collectionController.accountConfig.userName, collectionController.accountConfig.getPassword(false));
			}
			break;
			default:
			break;
		}
	}
	
	final PreloadHandler owner;

}
