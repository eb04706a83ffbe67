/*
 * Checks a fixed XML file on the update server for a newer app build and tells an UpdateListener.
 * check packs the local PackageInfo and the manual flag into the task parameter. runTask fetches
 * and parses the file with a three-second timeout. onResult reports missing or incomplete info as
 * error code 1 and otherwise asks UpdateInfo whether the installed package needs updating. The
 * manual flag is passed through to every callback.
 */
package com.jalsaRex.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.UpdateInfo;

public final class UpdateCheckTask extends BackgroundTask {
	private UpdateListener listener = null;	
	
	protected final Object runTask(Object param) {		
		return UpdateInfo.parseUpdateInfo(
				StringToolkit.stripBom(HttpUtils.fetchTextWithTimeout(
						"http://update.housing-data.example:8081/update/photo_android.xml", 3 * 1000)) //读取服务端xml定义文件
				);
	}
	
	public final void check(Context ctx, boolean manually){
		Object[] param = new Object[2];
		try {
			// If the app's own package info cannot be read, error code 0 is reported and the task
			// never starts.
			param[0] = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			param[1] = manually;
			execute(ctx, param);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if(listener != null)
				listener.onUpdateError(manually, 0, "can not get local package info: " + e.toString());			
		}
	}	

	public final void setListener(UpdateListener l){
		listener = l;
	}
	
	protected final void onResult(Object param, Object result) {
		UpdateInfo info = (UpdateInfo)result;
		Object[] args = (Object[])param;

		if(listener == null)
			return;
		if(result == null){			
			listener.onUpdateError(((Boolean)args[1]), 1, "get update info failed!");
			return;
		}		
		// Build, version and update URL must all be non-empty, and the first one missing marks the
		// info invalid.
		boolean bInfoValid = true;
		if(info.build == null || info.build.length() == 0)
			bInfoValid = false;
		else if(info.version == null || info.version.length() == 0)
			bInfoValid = false;
		else if(info.updateUrl == null || info.updateUrl.length() == 0)
			bInfoValid = false;
		
		if(bInfoValid == false){
			listener.onUpdateError((Boolean)args[1], 1, 
					"update info not complete: " + "\n" +
					"ver: " + info.version + "\n" + 
					"build: " + info.build + "\n" + 
					"url: " + info.updateUrl);
			return;
		}
		
		listener.onUpdateResult(
				info.isUpdateNeeded((PackageInfo)args[0]), 
				(Boolean)args[1], 
				info.message, 
				info.updateUrl);		
	}

}
