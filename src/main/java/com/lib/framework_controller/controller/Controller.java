/*
 * Base for controllers. Each controller holds the owning MainApplication, the activity it
 * currently drives, and listeners keyed by their toString. excuteFinished fans each result out to
 * every registered listener. changeToNextActivity launches the next screen and then finishes and
 * forgets the current one.
 */
package com.lib.framework_controller.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lib.framework_controller.MainApplication;
import com.lib.framework_controller.result.ExecuteResult;

import java.util.HashMap;

public abstract class Controller {
	/**
	 * @param app 应用程序类
	 * @param act :当前Activity
	 */
	public MainApplication app = null;
	public Activity currentAct = null;
	/**
	 * Keys come from listener.toString(), so two listeners whose toString matches replace each
	 * other.
	 */
	protected HashMap<String, ExecuteListener> listeners = new HashMap<String, ExecuteListener>(); 
	public Controller(Context app){
		setApplicationContent(app);
	}
	public abstract void release();
	public abstract void cancelOperation();
	
	@Override
	protected void finalize() throws Throwable {
		try{
			release();
		}catch(Exception e){e.printStackTrace();}
		super.finalize();
	}
	
	public void clearListener(){
		listeners.clear();
	}
	
	public void addExcuteListener(ExecuteListener listener){
		if(listener==null){throw new NullPointerException("can not set an null listener!\n[Controller]addExcuteListener");}
		
		String id = listener.toString();
		// Removing before putting makes re-registering the same listener replace the entry.
		listeners.remove(id);
		listeners.put(id, listener);
	}
	public void removeListener(ExecuteListener listener){
		if(listener!=null){listeners.remove(listener.toString());}
	}
	public void excuteFinished(ExecuteResult result){
		for(ExecuteListener listener : listeners.values()) {
			// A null result reaches no listener, and an exception in one listener is printed
			// without stopping the rest.
			if(result!=null && listener!=null){
				try{listener.onExcuteResult(result);}catch(Exception e){e.printStackTrace();}
			}
		}
	}
	
	public void setApplicationContent(Context context){
		if(context!=null){
			// The context must belong to a MainApplication subclass, otherwise the cast throws
			// ClassCastException.
			if(context instanceof Application){this.app = (MainApplication)context;}
			else{this.app = (MainApplication)context.getApplicationContext();}
		}
	}
	
	public void setCurrentAct(Activity act){currentAct = act;}
	
	public Context getContext(){
		// Prefers the current activity and falls back to the application context when none is set.
		return currentAct!=null? currentAct : app.getApplicationContext();
	}
	
	public void finishCurrentAct(){
		if(currentAct!=null){currentAct.finish();}
		currentAct = null;
	}
	
	public void changeToNextActivity(Class<?> clazz, Intent intent){
		if(intent==null){intent = new Intent();}
		if(currentAct!=null){intent.setClass(currentAct, clazz);}
		else{intent.setClass(app, clazz);}
		if(currentAct!=null){currentAct.startActivity(intent);}
		// from the application context the activity needs a task of its own
		else{intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); app.startActivity(intent);}
		// Runs after the start call, so the old activity finishes only once the next one has been
		// requested; currentAct ends null either way.
		finishCurrentAct();
	}
}
