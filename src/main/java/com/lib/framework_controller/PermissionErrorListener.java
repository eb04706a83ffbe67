/*
 * Listener that initMap passes to the map engine. It ignores network state and shows a long toast
 * when the permission callback reports error 300.
 */
package com.lib.framework_controller;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

final class PermissionErrorListener implements MKGeneralListener {
	final MainApplication app;
	PermissionErrorListener(MainApplication app){
		this.app = app;
	}
	
	@Override
	public final void onGetNetworkState(int error) {}

	@Override
	public final void onGetPermissionState(int errorid) {
		if (errorid == 300) {
			Toast.makeText(app, "地图apikey错误，无法正常启动定位！", Toast.LENGTH_LONG).show();
		}
	}
}
