/*
 * Moves the start of the main locator for startGps onto the UI thread. doInBackground does
 * nothing, and onPostExecute clears the photos, resets status to 0, posts code 47 and starts
 * gpsLocator with 15000. gpsLocator must exist, which startGps ensures before executing the task.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.lib.framework_controller.MainApplication;
import com.lib.framework_controller.result.ExecuteResult;

final class LocationRefreshTask extends AsyncTask<Integer, Integer, Integer> {

	final CollectionController controller;
	
	LocationRefreshTask(CollectionController controller){
		this.controller = controller;
	}
	@Override
	protected final Integer doInBackground(Integer... params) {
		return null;
	}

	@Override
	protected final void onPostExecute(Integer result) {
		controller.clearPhotoData();
		controller.status = 0;
		ExecuteResult notifier = new ExecuteResult(47);
		controller.excuteFinished(notifier);
		
		if(MainApplication.debugMode)
			controller.gpsLocator.setFixedPosition(controller.defaultLatitude, controller.defaultLongitude);
		controller.gpsLocator.start(controller.app.getApplicationContext(), 15000);
		super.onPostExecute(result);
	}

	
}
