/*
 * Base for reusable background jobs. execute stores the context and argument, bumps version,
 * cancels any current TaskRunner and starts a new one. That runner calls runTask off the UI thread
 * and onResult back on it.
 */
package com.lib.framework_controller.task;

import android.content.Context;

public abstract class BackgroundTask {
	protected Object data = null;
	/**
	 * TaskRunner snapshots this counter at creation so that only the newest run delivers a result.
	 */
	int version = 0;
	protected Context context = null;
	private TaskRunner task = null;
	boolean running = false;
	
	public final boolean isRunning(){return running;}

	/**
	 * Progress is dropped when no runner is held, for example after cancel.
	 */
	protected final void postProgress(Object... values){if(task!=null){task.forwardProgress(values);}}

	protected void onProgress(Object... values){}

	public final void cancel(){
		try {
			if(task!=null){
				task.cancel(true);
				task = null;
				running = false;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected abstract Object runTask(Object argument);
	protected abstract void onResult(Object argument,Object result);
	protected final synchronized void execute(Context context,Object data) {
		this.context = context;
		this.data = data;
		version++;
		// cancel clears running, so running is set again right after for the new runner.
		cancel();
		running = true;
		task = new TaskRunner(this);
		task.execute(data);
	}
}
