/*
 * Broadcast receiver base plus a static helper. The helper broadcasts the
 * sample_app_install_message action carrying this app's PackageInfo and optional message and APK
 * file extras.
 */
package com.lib.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public abstract class ApkInstallActionReceiver extends BroadcastReceiver {

	private Context context = null;
	private ApkInstallActionReceiver(){}
	
	public static void sendInstallMessage(Context app,String message, String apkFille){
		Intent intent = new Intent("sample_app_install_message");
		Application application = null;
		// Accepts any context by resolving its Application, which provides the package manager and
		// package name.
		if(app instanceof Application){
			application = (Application)app;
		}else{
			application = (Application)app.getApplicationContext();
		}
		
		PackageManager pm = application.getPackageManager();
		// If getPackageInfo throws, the exception is printed and the message and apkFile extras
		// are skipped, but the broadcast is still sent.
		try {
			intent.putExtra("packinfo", pm.getPackageInfo(application.getPackageName(), 0));
			if(message!=null){
				intent.putExtra("message", message);
			}
			if(apkFille!=null){
				intent.putExtra("apkFile", apkFille);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		app.sendBroadcast(intent);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finalize();
	}
}
