/*
 * Android service that downloads an update file named by a url extra and reports progress, failure
 * or completion in one notification and in broadcasts. init stores the app name, icon and two
 * action strings in private shared preferences. onCreate reads them back, refuses to run without
 * them, and registers a StopBroadcast receiver for the stop action. onStart derives the file name,
 * posts the notification and starts a single DownloadTask, which calls back into updateProgress,
 * showError and showInstallReady. stopUpdate, or any broadcast of the stop action, cancels the
 * task and ends the service.
 */
package com.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lib.Data.ResourceId;
import com.lib.activities.UpdateActivity;

public class UpdateService extends Service
{
	/**
	 * Mirrored from preferences by loadPreferences and onCreate; they stay null until one of those
	 * runs.
	 */
	public static String progressAction = null;
	public static String stopAction = null;
	
	private static String appName = null;
	private static int iconResId = 0;
	/**
	 * One id is shared by every notification this service posts, so each new one replaces the
	 * previous one and cancelNotification can remove it from any context.
	 */
	private static int notificationId = 150;
	
	private String notificationTitle = "";
	
	/**
	 * Non-null while a download runs. DownloadTask checks it before each read and stops once
	 * StopBroadcast or onPostExecute sets it to null, and onStart only creates a task while it is
	 * null.
	 */
	DownloadTask downloadTask = null;
	
	String url;
	/**
	 * Last path segment of url, used as the local file name in the cache directory.
	 */
	String fileName;
	
	NotificationManager notificationManager;
	Notification notification;
	
	StopBroadcast stopReceiver = null;
	
	/**
	 * 全局初始化: 保存服务使用的程序名、通知图标和intent action, 须在启动服务之前调用
	 */
	public static void init(Context context, String appName, int iconResId, String progressAction, String stopAction)
	{
		// commit writes synchronously, so the values are stored before loadPreferences reads them
		// back into the static fields.
		SharedPreferences.Editor editor = context.getSharedPreferences("updateServiceInfo", Context.MODE_PRIVATE).edit();
		editor.putString("UPDATE_PROGRESS", progressAction);
		editor.putString("UPDATE_STOP", stopAction);
		editor.putString("appName", appName);
		editor.putInt("icon", iconResId);
		editor.commit();
		loadPreferences(context);
	}
	
	/**
	 * 从SharedPreferences加载可用的intent action
	 */
	public static void loadPreferences(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("updateServiceInfo", Context.MODE_PRIVATE);
		progressAction = settings.getString("UPDATE_PROGRESS", null);
		stopAction = settings.getString("UPDATE_STOP", null);
		
		appName = settings.getString("appName", null);
		// A missing icon becomes -1, which the getDrawable check in onCreate then rejects.
		iconResId = settings.getInt("icon", -1);
	}
	
	/**
	 * 取消显示的通知栏消息
	 */
	public static void cancelNotification(Context context)
	{
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}
	
	/**
	 * 终止升级
	 */
	public static void stopUpdate(Context context)
	{
		// The broadcast goes out first so a running instance cancels its task and unregisters
		// through StopBroadcast; then the service is stopped and the notification dropped.
		context.sendBroadcast(new Intent(stopAction));
		context.stopService(new Intent(context, UpdateService.class));
		cancelNotification(context);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Only started, never bound.
		return null;
	}
	
	/*服务开始*/
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		/*获取资源ID*/
		resourceId = new ResourceId();
		// Must be ready before onStart and the DownloadTask callbacks, which resolve every layout,
		// view id and string through it.
		resourceId.setContext(getApplicationContext());
		
		String errMsg = null;
		boolean err = false;
		// Used only as the line field of the synthetic stack trace below; each failure case sets
		// its own value.
		int errLine = 51;
		
		/*初始化内外设置*/
		SharedPreferences settings = getSharedPreferences("updateServiceInfo", Context.MODE_PRIVATE);
		UpdateService.progressAction = settings.getString("UPDATE_PROGRESS", null);
		UpdateService.stopAction = settings.getString("UPDATE_STOP", null);
		
		UpdateService.appName = settings.getString("appName", null);
		UpdateService.iconResId = settings.getInt("icon", -1);
		
		// All three strings are required; the icon id is checked separately by loading its
		// drawable.
		if(UpdateService.appName == null
				|| UpdateService.progressAction == null
				|| UpdateService.stopAction == null)
		{
			errMsg = "service info is null, you must call UpdateService.init() for global before start updateService!";
			errLine = 85;
			err = true;
		}
		else
		{
			try
			{
				// The drawable is loaded only to prove the id exists and is then discarded; a
				// missing resource throws and becomes the error below.
				getResources().getDrawable(UpdateService.iconResId);
				System.gc();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errMsg = "can not find icon res "+UpdateService.iconResId+", you must call UpdateService.init() for global before start updateService and make sure this icon is exist!";
				errLine = 95;
				err = true;
			}
		}
		
		if(err)
		{
			// Throwing here aborts service creation; the stack trace is replaced by a single
			// element naming onCreate, so the log shows the setup message and that element only.
			NullPointerException npe = new NullPointerException(errMsg);
			npe.setStackTrace(new StackTraceElement[]{new StackTraceElement("UpdataService", "onCreate()", "com.lib.service.UpdataService.java", errLine)});
			throw npe;
		}
		
		// Unregistered later by StopBroadcast, by DownloadTask.onPostExecute or by a null-intent
		// onStart, each just before stopSelf.
		stopReceiver = new StopBroadcast(this);
		IntentFilter stopIntentFilter = new IntentFilter(UpdateService.stopAction);
		registerReceiver(stopReceiver, stopIntentFilter);
		
		notificationTitle = UpdateService.appName + getString(new ResourceId().getId(this, "R.string.autoupdate"));
	}
	
	/* 服务开始 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		
		// A sticky restart after the system killed the service brings no intent, so no url.
		if(intent == null)
		{
			// Undo the receiver registration and drop any notification, since no download will run
			// for this start.
			unregisterReceiver(stopReceiver);
			cancelNotification(this);
			stopSelf();
			return;
		}
		Bundle bundle = intent.getExtras();
		// Assumes the starting intent carries extras with a url string.
		url = bundle.getString("url");
		
		//取出文件名
		int index = url.lastIndexOf('/');
		// Example: a url ending in "a/b/app.apk" gives "app.apk", and a url without '/' is used
		// whole.
		if(index != -1)
		{
			fileName = url.substring(index+1);
		}
		else
		{
			fileName = url;
		}	
		
		/*生成系统通知栏提示消息*/
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(iconResId, notificationTitle, System.currentTimeMillis());
		// The ongoing flag keeps the progress notice from being cleared while the download runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Custom layout; updateProgress later fills its txt_info, progressBar and progressText
		// views.
		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), resourceId.getId(this, "R.layout.notify_page"));
		
		Intent notesIntent = new Intent(this, UpdateActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notesIntent, 0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
		
		// A repeated start while a download runs only rebuilds the notification and reuses the
		// existing task.
		if(downloadTask == null)
		{
			//开始下载
			downloadTask = new DownloadTask(this);
			downloadTask.execute();
		}
	}
	
	/*更新进度*/
	final void updateProgress(int downloadSize, int allSize)
	{
		// Limits refreshes to about one per second: the first call only records the start time,
		// and later calls refresh once more than 1000 ms have passed since the last refresh.
		boolean refreshView = false;
		long now = System.currentTimeMillis();
		if(lastTime > 0)
		{
			int diff = (int)(now - lastTime);
			if(diff > 1000)
			{
				// KB/s over the interval, for example 204800 bytes in 2000 ms gives
				// 204800*1000/1024/2000 = 100.0.
				speed = ((float)(downloadSize - lastDownloaded))*1000.0f / 1024.0f/diff;
				lastTime = now;
				lastDownloaded = downloadSize;
				refreshView = true;
			}
		}
		else
		{
			lastTime = now;
			// The baseline is 0, so the first measured interval also counts the bytes already
			// reported in this first call.
			lastDownloaded = 0;
		}
		
		// Speed is cut, not rounded, to one decimal: 12.37 becomes (int)123.7 / 10 = 12.3.
		String downloadInfo = getString(resourceId.getId(this, "R.string.downloaddingUpdate"))
				+(int)(speed*10.0f)/10.0f
				+"KB/S";
		
		if(refreshView)
		{
			Log.v("mylog", "remove view: "+notification.contentView);
			notification.contentView.setTextViewText(resourceId.getId(this, "R.id.txt_info"), downloadInfo);
			notification.contentView.setProgressBar(resourceId.getId(this, "R.id.progressBar"), allSize, downloadSize, false);
			if(allSize > 0)
			{
				// The long multiply prevents int overflow on large files: 30000000 of 60000000
				// bytes gives 3000000000 / 60000000 = 50%, and 3000000000 would not fit in an int.
				String percentAsString = Integer.toString((int)(downloadSize * 100L / allSize)) + "%";
				notification.contentView.setTextViewText(resourceId.getId(this, "R.id.progressText"), percentAsString);
			}
			else 
			{
				// With an unknown length the text shows 0% for the whole download.
				notification.contentView.setTextViewText(resourceId.getId(this, "R.id.progressText"), "0%");
			}
			
			// UI显示进度信息
			Intent showView = new Intent(this, UpdateActivity.class);
			showView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			showView.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			showView.putExtra("downloaded", false);
			showView.putExtra("downloadsize", downloadSize);
			showView.putExtra("allsize", allSize);
			showView.putExtra("speed", speed);
			// FLAG_UPDATE_CURRENT replaces the extras of the existing pending intent, so tapping
			// opens UpdateActivity with the latest counts.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showView, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			
			notificationManager.notify(notificationId, notification);
			
			// Carries the same values as the notification intent, for any receiver registered for
			// progressAction.
			Intent progressIntent = new Intent(UpdateService.progressAction);
			progressIntent.putExtra("downloaded", false);
			progressIntent.putExtra("downloadsize", downloadSize);
			progressIntent.putExtra("allsize", allSize);
			progressIntent.putExtra("speed", speed);
			sendBroadcast(progressIntent);
		}
	}
	
	/*更新出错*/
	final void showError(String err)
	{
		// A new Notification replaces the progress one, so the ongoing flag is gone; NO_CLEAR
		// keeps it through clear-all, while AUTO_CANCEL removes it once tapped.
		notificationManager.cancel(notificationId);
		notification = new Notification(iconResId, notificationTitle, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent notificationIntent = new Intent(this, UpdateActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// downloaded true marks the end of the download, and errmsg rather than filename tells
		// receivers it failed.
		notificationIntent.putExtra("downloaded", true);
		notificationIntent.putExtra("errmsg", err);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), getString(resourceId.getId(this, "R.string.updateFailed")),
				err, contentIntent);
		
		notificationManager.notify(notificationId, notification);
		
		Intent progressIntent = new Intent(UpdateService.progressAction);
		progressIntent.putExtra("downloaded", true);
		progressIntent.putExtra("errmsg", err);
		sendBroadcast(progressIntent);
	}
	
	//下载完成
	final void showInstallReady(String installApkFilePath)
	{
		// Unlike showError, this notice has no auto-cancel, so it stays after a tap until
		// cancelNotification removes it.
		notificationManager.cancel(notificationId);
		notification = new Notification(iconResId,
				UpdateService.appName+getString(resourceId.getId(this, "R.string.newVersionDownloaded")),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_NO_CLEAR;
		
		Intent notificationIntent = new Intent(this, UpdateActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		notificationIntent.putExtra("downloaded", true);
		notificationIntent.putExtra("filename", installApkFilePath);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(getApplicationContext(),
				new StringBuilder().append(UpdateService.appName).append(getString(resourceId.getId(this, "R.string.newVersionDownloaded"))).toString(),
				getString(resourceId.getId(this, "R.string.clickToInstall")), contentIntent);
		
		notificationManager.notify(notificationId, notification);
		//通知activity下载完成，需要安装
		Intent progressIntent = new Intent(UpdateService.progressAction);
		progressIntent.putExtra("downloaded", true);
		progressIntent.putExtra("filename", installApkFilePath);
		sendBroadcast(progressIntent);
	}
	
	/*下载速度，单位kbyte*/
	float speed = 0.0f;
	/*上次下载的时间*/
	long lastTime = 0;
	/*上次已下载大小*/
	int lastDownloaded = 0;
	
	/**
	 * Set in onCreate; null before that.
	 */
	ResourceId resourceId = null;

	/**
	 * Static nested receiver holding an explicit service reference; on the stop action it cancels
	 * the task and stops the service.
	 */
	public static class StopBroadcast extends BroadcastReceiver
	{
		final UpdateService service;
	
		public StopBroadcast(UpdateService service)
		{
			this.service = service;
		}
	
		@Override
	    public void onReceive(Context context, Intent intent)
		{
			try
			{
				if(this.service.downloadTask != null)
				{
					// cancel(true) interrupts the worker, and nulling the field ends the read
					// loop; a cancelled AsyncTask gets onCancelled instead of onPostExecute, so
					// that method's teardown does not also run.
					this.service.downloadTask.cancel(true);
					this.service.downloadTask = null;
				}
				this.service.unregisterReceiver(this.service.stopReceiver);
				this.service.stopSelf();
			}
			catch (Exception e)
			{
				// Any exception from cancelling, unregistering or stopping is only printed.
				e.printStackTrace();
			}
		}
	}
}
