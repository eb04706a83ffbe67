/*
 * Base application that owns the controller factory and a lazily started Baidu map manager.
 * Subclasses supply initialize, which runs before the framework's onCreate. They also supply
 * onExit, which exitApp runs on a background task before the process is killed.
 */
package com.lib.framework_controller;

import android.app.Application;
import android.os.Debug;

import com.baidu.mapapi.BMapManager;
import com.lib.Data.ResourceId;

public abstract class MainApplication extends Application {
	public static boolean debugMode = false;
	public static boolean profiling = false;
	
	public ControllerFactory controllerFactory = null;
	private boolean mapReady = false;
	public BMapManager mapManager = null;
	/*************************地图引擎初始化*********************/
	public final void initMap(){
		// Creating the map engine only while mapManager is null makes repeated calls harmless; the
		// key comes from a string resource looked up by name.
		if(mapManager==null){		
			mapManager = new BMapManager(this);
			String strKey = getString(new ResourceId().getId(this,"R.string.mapbaiducode"));
			mapManager.init(strKey, new PermissionErrorListener(this));
			mapManager.start();
			mapReady = true;
		}
	}
	
	@Override
	public void onCreate(){
		// The trace buffer passed here is 20480000 bytes; ShutdownTask stops the trace on exit.
		if(profiling){Debug.startMethodTracing("photocollection", 20480000);}
		
		initialize();
		super.onCreate();
	}
	
	protected abstract void initialize();
	protected abstract void onExit();
	public final void exitApp(){
		new ShutdownTask(this).execute(0);
	}
}
