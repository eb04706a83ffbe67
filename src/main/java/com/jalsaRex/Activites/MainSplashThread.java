/*
 * Background thread that waits half a second, then asks the UpdateController to check for updates,
 * but only when that controller's retry count is zero. An interrupt during the wait is printed and
 * the check still goes ahead.
 */
package com.jalsaRex.Activites;

import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * 功能描述：首页初始加载的线程
 */

final class MainSplashThread extends Thread {
	
	MainSplashThread(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void run() {
		
		try {
			
			Thread.sleep(500);
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		
		if (owner == null) return;
		
		// 检查是否有更新
		
		UpdateController updateController = (UpdateController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(UpdateController.class);
		
		if (updateController.getRetryCount() == 0) updateController.checkUpdate(false, false);
	}
	
	final MainActivity owner;
}
