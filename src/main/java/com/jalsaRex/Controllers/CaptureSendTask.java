/*
 * AsyncTask that queues every capture stored under one id for sending. It pauses 50 ms per capture
 * on the worker and calls controller.sendCapture for each on the UI thread. Each task is tracked
 * in controller.tasks and removes its own entry when it finishes normally.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.lib.camera.CaptureInfo;

import java.util.HashMap;

/**
 * Hands each capture under the id in params[0] to the controller's send path on the UI thread.
 * Files are not touched.
 */
final class CaptureSendTask extends AsyncTask{
	final CaptureController controller;
	private boolean running = true;
	
	CaptureSendTask(CaptureController context) {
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
			HashMap<String, CaptureInfo> infos = controller.captureStore.getPictures(id);
			if(infos == null || infos.isEmpty())
				break BackUp;

			String[] keys = new String[infos.size()];
			int count = keys.length;
			infos.keySet().toArray(keys);
			CaptureInfo info = null;
			for(int i = 0; i<count; i++){
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checked after each pause, so stop() ends the pass before the next capture. A
				// stopped task skips onPostExecute, so its tasks entry is not removed here.
				if(!running)
					return null;
				
				info =infos.get(keys[i]);
				if(info != null){
					// Missing entries are skipped, so sendCapture only gets non-null captures.
					publishProgress(new CaptureInfo[]{info});
				}
			} 
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		synchronized(controller){
			// The task is keyed in controller.tasks by its own toString().
			controller.tasks.remove(toString());
		}
		super.onPostExecute(result);
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		CaptureInfo[] infos = (CaptureInfo[])values;
		if(infos != null){
			for(CaptureInfo info : infos)
				controller.sendCapture(info);
		}
		super.onProgressUpdate(values);
	}
}
