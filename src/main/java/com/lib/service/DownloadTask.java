/*
 * Runs an update download off the main thread for an UpdateService. doInBackground calls download,
 * which streams the service's url into a file under the app's cache directory on external storage
 * and returns that path, or null on any failure. While bytes arrive it passes counts to the
 * service's updateProgress, and it stops early once the service's downloadTask field is cleared.
 * onPostExecute then runs on the main thread and shows either the install-ready notice or a toast.
 * In both cases it unregisters the stop receiver and stops the service.
 */
package com.lib.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Raw AsyncTask type, so params and result are plain Objects; download supplies the result, which
 * is always a String path or null.
 */
final class DownloadTask extends AsyncTask
{
	/**
	 * Shared with the service: the task reads url, fileName, downloadTask, resourceId and
	 * stopReceiver from it and calls back into its notification methods.
	 */
	final UpdateService service;
	
	DownloadTask(UpdateService service)
	{
		this.service = service;
	}
	
	/* 下载 */
	private String download()
	{
		// Stays null unless external storage is mounted, and every catch below resets it to null,
		// so onPostExecute sees a path only after the copy loop finished without an exception.
		String installFilePath = null;
		try
		{
			URL fileUrl = new URL(this.service.url);
			Log.v("update_service", "file: " + this.service.url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
	
			//取得文件路径
			File destFile = null;
			// Without mounted external storage, destFile stays null and the method returns null
			// without reading the response body.
			String sdcardStatus = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(sdcardStatus))//有SD卡
			{
				File externalStorageDir = Environment.getExternalStorageDirectory();
	
				// The target is <external root>/Android/data/<package>/cache/. The result of
				// mkdirs is not checked, so a failure to create it surfaces later as a
				// FileNotFoundException from FileOutputStream.
				File pkgDir = new File(externalStorageDir.getPath() + "/Android/data/" + this.service.getPackageName() + "/cache/");
				if (!(pkgDir.exists() && pkgDir.isDirectory()))
				{
					pkgDir.mkdirs();
				}
	
				destFile = new File(pkgDir.getPath(), this.service.fileName);
				installFilePath = destFile.getPath();
			}
	
			if (destFile != null)
			{
				// Passing false truncates, so an earlier file with the same name is overwritten
				// rather than appended to.
				FileOutputStream out = new FileOutputStream(destFile, false);
				InputStream inStream = conn.getInputStream();
				// This is -1 when the server sends no length; updateProgress treats allSize <= 0
				// as unknown.
				int allSize = conn.getContentLength();
				int downloadSize = 0;
				int len = 0;
				byte[] buffer = new byte[4096];
				// The null check comes first, so a cleared downloadTask ends the loop before
				// another read; a read of -1 at end of stream also ends it.
				while(this.service.downloadTask != null
						&& ((len = inStream.read(buffer)) > 0))//直到完成或cancel
				{
					out.write(buffer, 0, len);
					downloadSize += len;
					// Called on the worker thread for every 4096-byte chunk; updateProgress itself
					// limits refreshes to about one per second.
					this.service.updateProgress(downloadSize, allSize);
				}
				out.close();
			}
			else
			{
				installFilePath = null;
			}
		}
		catch (MalformedURLException e)
		{
			// Each failure posts an error notice through showError and nulls the path, so
			// onPostExecute takes the failure branch.
			e.printStackTrace();
			this.service.showError(e.getLocalizedMessage());
			installFilePath = null;
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			this.service.showError(e.getLocalizedMessage());
			installFilePath = null;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// HttpURLConnection also throws FileNotFoundException from getInputStream on an HTTP
			// error response, so this branch covers both a missing target and a missing remote
			// file.
			this.service.showError(this.service.getString(this.service.resourceId.getId(null, "R.string.cannotFoundFile")) + e.getLocalizedMessage());
			installFilePath = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			this.service.showError("IO Error:" + e.getLocalizedMessage());
			installFilePath = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.service.showError("unknown err:" + e.getLocalizedMessage());
			installFilePath = null;
		}
	
		return installFilePath;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return this.download();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// The cast holds because download only returns a String or null.
		String filePath = (String) result;
		super.onPostExecute(filePath);
		if(filePath != null)
		{
			// Success: the notification and broadcast hand the file path to UpdateActivity and to
			// progressAction listeners before the service stops.
			this.service.showInstallReady(filePath);
			this.service.unregisterReceiver(this.service.stopReceiver);
			this.service.stopSelf();
			this.service.downloadTask = null;
		}
		else
		{
			// Failure: a short toast is shown on top of whatever showError already posted, then
			// the same teardown as on success.
			Toast.makeText(this.service, this.service.getString(this.service.resourceId.getId(null, "R.string.cannotDownloadUpdateFile")), Toast.LENGTH_SHORT).show();
			this.service.unregisterReceiver(this.service.stopReceiver);
			this.service.stopSelf();
			this.service.downloadTask = null;
			try
			{
				// An explicit stopService follows stopSelf; any exception from it is only printed.
				Intent intent = new Intent(this.service,
						UpdateService.class);
				this.service.stopService(intent);
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}
		}
	}
}
