/*
 * Checks for app updates at most once per 24 hours unless forced, and starts or stops the download
 * service. checkUpdate records the check time and starts an UpdateCheckTask, whose UpdateCallback
 * posts the outcome and resets checking. startUpdateService launches UpdateService with the
 * download URL.
 */
package com.jalsaRex.Controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lib.framework_controller.controller.Controller;
import com.lib.service.UpdateService;
import com.jalsaRex.remote.UpdateCheckTask;

/**
 * 升级的控制类
 * 
 * 
 */
public class UpdateController extends Controller {
	/**
	 * Set while a check runs; checkUpdate returns at once while it is true.
	 */
	boolean checking = false;

	private UpdateCheckTask checker = null;

	private String url = "";

	/**
	 * Counts checks actually started, not calls.
	 */
	private short retryCount = 0;

	public UpdateController(Context context) {
		super(context);
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 检查升级
	 * 
	 * @param forceCheck
	 *            :强制启动检查
	 * @param showNotices
	 *            显示结果
	 */
	public final synchronized void checkUpdate(boolean forceCheck, boolean showNotices) {
		if (checking)
			return;

		SharedPreferences info = this.app.getSharedPreferences(
				"updateInfo", Context.MODE_PRIVATE);
		long lastTime = info.getLong("lastTime", 0);
		// The interval is 86,400,000 ms. With no stored time lastTime is 0, so the first call
		// always checks, while a check one hour after the last is skipped unless forced.
		long currentTime = System.currentTimeMillis();		

		// 判断超过24个小时，重新检查升级
		if (forceCheck || (currentTime - lastTime) >= (1000 * 60 * 60 * 24)) {
			// 写入上次升级检查的时间
			SharedPreferences.Editor editor = info.edit();
			// The time is stored when the check starts, not when it succeeds, so a failed check
			// also waits a day.
			editor.remove("lastTime");
			editor.putLong("lastTime", currentTime);
			editor.commit();
			retryCount++;
			// Any earlier checker is detached and cancelled, so only the new one can report.
			if (this.checker != null) {
				this.checker.setListener(null);
				this.checker.cancel();
				this.checker = null;
			}
			this.checking = true;
			this.checker = new UpdateCheckTask();
			checker.setListener(new UpdateCallback(this));
			checker.check(this.app, showNotices);
		}
	}

	/**
	 * 下载APK
	 * 
	 * @param info
	 *            :下载更新的路径
	 */
	public final void startUpdateService(String... info) {
		// A URL argument replaces the stored one, and with none given the last setUrl value is
		// used; a null URL cancels instead.
		if ((info != null) && (info.length != 0))
			this.url = info[0];
		if (this.url == null)
			cancelOperation();
		else {
			Intent localIntent = new Intent(this.app, UpdateService.class);
			localIntent.putExtra("url", this.url);
			this.app.startService(localIntent);
		}
	}

	/**
	 * 是否正在检查升级
	 */
	public final boolean isChecking() {
		return this.checking;
	}

	/**
	 * 获得检查更新的次数
	 */
	public final short getRetryCount() {
		return this.retryCount;
	}

	@Override
	public synchronized void cancelOperation() {
		if (this.checker != null) {
			this.checker.setListener(null);
			this.checker.cancel();
			this.checker = null;
		}
		// Cancelling also broadcasts the service stop action and detaches the current activity.
		app.sendBroadcast(new Intent(UpdateService.stopAction));
		this.checking = false;
		this.currentAct = null;
	}

	@Override
	public void release() {
		// cancelOperation runs first, then the service itself is stopped and its notification
		// removed.
		this.cancelOperation();
		Intent localIntent = new Intent(this.app, UpdateService.class);
		this.app.stopService(localIntent);
		UpdateService.cancelNotification(this.app);
	}
}
