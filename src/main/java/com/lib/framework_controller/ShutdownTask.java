/*
 * Runs the exit sequence off the main thread: the subclass's onExit, stopping method tracing when
 * profiling, stopping and dropping the map manager, then killing its own process.
 */
package com.lib.framework_controller;

import android.os.AsyncTask;
import android.os.Debug;

final class ShutdownTask extends AsyncTask {
	final MainApplication app;

	ShutdownTask(MainApplication app){this.app = app;}
	
	@Override
	protected final Object doInBackground(Object... params) {
		app.onExit();
		if (MainApplication.profiling) {
			Debug.stopMethodTracing();
		}
		if (app.mapManager != null) {
			app.mapManager.stop();
			app.mapManager.destroy();
			app.mapManager = null;
		}
		
		// The process dies here, so the return below is not reached.
		android.os.Process.killProcess(android.os.Process.myPid());
		return null;
	}
}
