/*
 * Application object that builds the controller factory and starts the map engine and update
 * service at process start; on exit it releases controllers and saves account, configuration and
 * search settings.
 */
package com.jalsaRex;

import android.content.Context;

import com.lib.DebugLog;
import com.lib.framework_controller.MainApplication;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.Toolkit.PicSendNotifaction;
import com.lib.service.UpdateService;

public class PhotoCollectionApplication extends MainApplication {
	
	/**
	 * Returns null for a null context; otherwise it casts the application object, which requires
	 * this class to be the app's declared Application.
	 */
	public static PhotoCollectionApplication getInstance(Context context){
		if (context == null) return null;
		return ((PhotoCollectionApplication) context.getApplicationContext());
	}

	@Override
	public final void initialize() {
		// The factory is created only once, so repeated initialize calls keep the same factory.
		if (controllerFactory == null) controllerFactory = new PhotoControllerFactory(this);
		// Starts the map engine once and stores the update service settings it needs before any start.
		initMap();
		// Both action names are the package name plus a suffix; for example, a package a.b gives
		// a.b.UPDATE_PROGRESS.
		UpdateService.init(this, getString(R.string.app_name), R.drawable.icon,
				getPackageName() + ".UPDATE_PROGRESS", getPackageName() + ".UPDATE_STOP");
	}
	
	/**
	 * 退出程序
	 */
	@Override 
	protected final void onExit(){
		//释放更新的有关资源
		UpdateController uc = controllerFactory.getController(UpdateController.class);
		uc.release();
		//取消状态条通知
		PicSendNotifaction.stop(this);
		CollectionController controller = controllerFactory.getController(CollectionController.class);
		//保存用户名
		controller.saveAccount();
		//保存参数
		boolean[] record = {false};
		controller.saveConfigure(record);
		//保存搜索条件信息
		controller.saveSearchCondition();
		//相机释放
		CaptureController cc = controllerFactory.getController(CaptureController.class);
		cc.release();
		//清除缓存
		controller.clearCache();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Debug mode is switched off while DebugLog output stays enabled, and both are set before
		// initialize runs.
		debugMode = false;
		DebugLog.enable();
		initialize();
	}

}
