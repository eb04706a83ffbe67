/*
 * Handler bound to Entry that starts preloading when a message arrives. It registers a
 * LoginResultListener on PreloadController, points the controller at this Entry and calls preload.
 * The message content is never read.
 */
package com.jalsaRex.Activites;

import android.os.Handler;
import android.os.Message;

import com.jalsaRex.Controllers.PreloadController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：执行预加载的handler
 */

final class PreloadHandler extends Handler {
	
	PreloadHandler(Entry instance) {
		
		owner = instance;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		PreloadController preloadController = (PreloadController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(PreloadController.class);
		
		// A failed listener registration is only logged; preloading still runs, but no login
		// result would reach the Entry.
		try {
			
			// The listener wraps this handler rather than the Entry.
			preloadController.addExcuteListener(new LoginResultListener(this));
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		// The current activity is set before preload() so the controller works against this Entry.
		preloadController.setCurrentAct(owner);
		
		preloadController.preload();
		
		super.handleMessage(msg);
	}
	
	final Entry owner;

}
