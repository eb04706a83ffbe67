/*
 * Background task of a ResourceDownloader: it fetches the page at owner.url into owner.localPath,
 * reports the file as usable, and then fetches the resources the page references into
 * owner.saveDir. The generation captured at construction is compared with the owner's in each
 * callback. A task superseded by cancelTask or startDownload (both bump generation) therefore
 * changes no owner state and calls no listener.
 */
package com.lib.toolkit;

import android.os.AsyncTask;

import com.lib.io.StreamUtils;
import com.lib.net.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
* 实现文件下载任务
* 
*/
final class DownloadTask extends AsyncTask
{
	final private ResourceDownloader owner;
	private short				 startGeneration;
	
	/** 构造任务 */
	DownloadTask(ResourceDownloader owner)
	{
		this.owner      	= owner;
		this.startGeneration = owner.generation;
	}
	
	
	/** 下载文件 */
	private File download(String ...strings)
	{
		/* Read the remote data */
		File file = HttpUtils.downloadFile(owner.localPath, owner.url);
		
		/* The file have been downloaded  */
		if(file != null)
		{
			try
			{
				/* Notify the listener that the file is ready */
				publishProgress(new File[]{file});
				
				/* Parser the html file */
				InputStream istream = new FileInputStream(file);
				String html = StreamUtils.readStream(istream);
				
				/* Should download all resources */
				try
				{
					// Resource failures are only printed; the page file is still reported as
					// complete.
					ResourceDownloader.downloadAll(strings[0], owner.saveDir, html);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch(Exception ex)
			{
				// Reading the downloaded page failed, so the partial file is removed and null
				// makes onPostExecute report failure.
				owner.deleteLocalFile();
				ex.printStackTrace();
				file = null;
			}
		}
		
		return file;
	}

	/** 后台工作 */
	@Override
	protected final Object doInBackground(Object ... strings)
	{
		// The cast holds because startDownload passes a String[] to execute, and that array
		// becomes this varargs array.
		return download((String [])strings);
	}
	

	/** 下载完成 */
	@Override
	protected final void onPostExecute(Object result)
	{
		File file = (File)result;
		if(startGeneration == owner.generation)
		{
			owner.downloading = false;
			if(owner.listener != null)
			{
				// An empty file counts as a failure, just as null does.
				if(file == null || file.length() <= 0)
				{
					owner.listener.onDownloadFailed();
				}
				else
				{
					owner.listener.onDownloadComplete();
				}
			}
		}
		super.onPostExecute(result);
	}
	
	/** 更新 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void onProgressUpdate(Object ... values)
	{
		/* 通知文件可以使用 */
		File[] files = (File[])values;
		if(startGeneration != owner.generation)
			super.onProgressUpdate(files);
		else
		{
			try
			{
				if(files != null && files.length != 0 && owner.listener != null) 
					owner.listener.onFileReady(owner.localPath);
				files = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			super.onProgressUpdate(files);
		}
	}
}
