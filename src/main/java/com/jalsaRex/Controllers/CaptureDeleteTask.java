/*
 * Background deletion of all captures under one id, run as an AsyncTask owned by
 * CaptureController. The worker only collects paths and publishes each capture. The store change
 * happens on the UI thread through deleteCapture with false, and the files go in one
 * deleteFilesAsync call after the pass, when deleteTask is also cleared.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.lib.camera.CaptureInfo;
import com.lib.toolkit.GeneralToolkit;

import java.util.HashMap;

/**
 * Deletes every capture under one id. Entries are removed on the UI thread through progress
 * updates, and their files are deleted after the pass.
 */
final class CaptureDeleteTask extends AsyncTask{
	final CaptureController controller;
	private boolean running = true;
	/**
	 * Indexed like the key array, with one path per capture and null where the entry was missing.
	 */
	private String[] filePaths = null;
	
	CaptureDeleteTask(CaptureController context) {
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
			if(controller.captureStore == null || controller.captureStore.isEmpty())
				break BackUp;

			HashMap<String, CaptureInfo> infos = controller.captureStore.getPictures(id);
			if(infos == null || infos.isEmpty())
				break BackUp;

			String[] keys = new String[infos.size()];
			int count = keys.length;
			infos.keySet().toArray(keys);
			// Allocated only once captures exist; for example, three keys give a three-slot array.
			filePaths = new String[count];
			CaptureInfo info = null;
			for(int i = 0; i<count; i++){
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checked after the sleep, so a stop() during it returns at once. The files are
				// then left undeleted, because a cancelled task skips onPostExecute.
				if(!running)
					return null;
				
				info =infos.get(keys[i]);
				if(info != null){
					// A missing entry leaves its slot null and is not published.
					filePaths[i] = info.path;
					publishProgress(new CaptureInfo[]{info});
				}
			} 
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		synchronized(controller){
			// Cleared under the controller's lock, the same monitor CancelSendTask uses for
			// cancelTask.
			controller.deleteTask = null;
		}
		// filePaths is still null when the store had nothing for the id.
		GeneralToolkit.deleteFilesAsync(filePaths);
		super.onPostExecute(result);
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		CaptureInfo[] infos = (CaptureInfo[])values;
		if(infos != null && infos.length > 0){
			for(CaptureInfo info : infos)
				controller.deleteCapture(info.belongTo, info.id, false);
		}
		super.onProgressUpdate(values);
	}
}
