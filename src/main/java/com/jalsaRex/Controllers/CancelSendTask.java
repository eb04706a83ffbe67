/*
 * AsyncTask that undoes pending sends for one id. doInBackground walks a snapshot of the store's
 * keys, clears each capture's sending mark on the worker thread and sets Status_unUpload.
 * onProgressUpdate then reports each capture as result 24 through the controller on the UI thread.
 * Normal completion clears controller.cancelTask under the controller's lock.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.result.ExecuteResult;

import java.util.HashMap;

/**
 * Runs a background pass over the captures stored under the id in params[0]. Each one is taken off
 * sending, set to status 1 and reported on the UI thread.
 */
final class CancelSendTask extends AsyncTask{
	final CaptureController controller;
	/**
	 * Set to false by stop() and read once per loop round by the worker.
	 */
	private boolean running = true;
	
	CancelSendTask(CaptureController context) {
		controller = context;
	}
	public void stop(){
		running = false;
		super.cancel(true);
	}
	@Override
	protected Object doInBackground(Object... params) {
		String id = (String) params[0];
		BackUp: {
			// An absent or empty store, or no captures for the id, leaves the block, and the task
			// ends with null without reporting anything.
			if(controller.captureStore == null || controller.captureStore.isEmpty())
				break BackUp;

			HashMap<String, CaptureInfo> infos = controller.captureStore.getPictures(id);
			if(infos == null || infos.isEmpty())
				break BackUp;

			// Keys are copied into an array first, so the loop works on a fixed set of keys;
			// entries gone by the time of get() are skipped by the null check.
			String[] keys = new String[infos.size()];
			int count = keys.length;
			infos.keySet().toArray(keys);
			CaptureInfo info;
			// running is checked each round, so stop() ends the loop between captures. The
			// interrupt from cancel(true) only cuts the sleep short.
			for(int i = 0; i<count && running; i++){
				info =infos.get(keys[i]);
				if(info != null){
					controller.removeSending(info.id, false);
					info.status = CaptureInfo.Status_unUpload;
					publishProgress(new CaptureInfo[]{info});
				}
				try {
					// A 50 ms pause between captures, so three captures take about 150 ms plus the
					// work.
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		// Frees the slot so the next startCancelTask can start. A task cancelled through stop() gets
		// onCancelled instead of this, and cancelOperation frees the slot itself.
		synchronized(controller){
			controller.cancelTask = null;
		}
		super.onPostExecute(result);
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		CaptureInfo[] infos = (CaptureInfo[])values;
		if(infos != null && infos.length > 0){
			for(CaptureInfo info : infos){
				ExecuteResult res = new ExecuteResult(24);
				res.data.put("capInfo", info);
				res.data.put("isSendding", false);
				controller.excuteFinished(res);
			}
		}
		super.onProgressUpdate(values);
	}
}
