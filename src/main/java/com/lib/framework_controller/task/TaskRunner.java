/*
 * AsyncTask that executes one BackgroundTask run. doInBackground calls runTask with the owner's
 * data and relays progress to onProgress. onPostExecute calls onResult only if no later execute
 * has bumped the owner's version.
 */
package com.lib.framework_controller.task;

import android.os.AsyncTask;

public final class TaskRunner extends AsyncTask {
	final BackgroundTask owner;
	private int version;
	protected TaskRunner(BackgroundTask owner){
		this.owner = owner;
		this.version = owner.version;
	}
	public final void forwardProgress(Object... values){
		publishProgress(values);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		Object result = null;
		try {
			// Reads owner.data when the job starts, which a later execute call may already have
			// replaced.
			result = owner.runTask(owner.data);
		} catch (Exception e) {
			// An exception from runTask becomes a null result rather than failing the task.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	@Override
	protected final void onPostExecute(Object result) {
		// only the most recently started run delivers its result
		if(this.version == owner.version){owner.onResult(owner.data, result);}
		super.onPostExecute(result);			
		// running is cleared only after onResult, so isRunning stays true while the result is
		// handled.
		owner.running = false;
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		owner.onProgress(values);
		super.onProgressUpdate(values);
	}	
}
