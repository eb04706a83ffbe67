package com.jalsaRex.Activites;

import android.os.Handler;
import android.os.Message;

import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：打开登录的handler
 */
final class MainInitHandler extends Handler {
	
	MainInitHandler(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		BindController bindController = (BindController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(BindController.class);
		
		// The current activity must be set before startLoginActivity so the controller starts
		// from this MainActivity.
		bindController.setCurrentAct(owner);
		bindController.startLoginActivity();
		
		super.handleMessage(msg);
	}
	
	final MainActivity owner;

}
