/*
 * Handler bound to MainActivity that turns a posted message into a capture start. It reads the id
 * and name from the message bundle and passes them to CollectionController with a null third
 * argument.
 */
package com.jalsaRex.Activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：按消息中的id与name开始采集
 */

final class CaptureStartHandler extends Handler {
	
	CaptureStartHandler(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// The message data must carry "id" and "name"; a missing key reaches startCapture as null.
		Bundle bundle = msg.getData();
		
		CollectionController collectionController = (CollectionController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(CollectionController.class);
		
		// The current activity is set before startCapture so the controller works against this
		// MainActivity.
		collectionController.setCurrentAct(owner);
		collectionController.startCapture(bundle.getString("id"), bundle.getString("name"), null);
		
		// The base handleMessage is called last, after the capture has been started.
		super.handleMessage(msg);
	}
	
	final MainActivity owner;
}
