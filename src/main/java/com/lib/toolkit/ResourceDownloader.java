/*
 * Downloads one web page to a local file and then the resources its src attributes reference,
 * keeping their relative paths under a save directory. startDownload and redownload drive a
 * DownloadTask, which reads the package-private fields url, localPath, saveDir and listener and
 * writes downloading. generation is bumped on each cancel and on each start, which lets the task
 * tell whether it is still current.
 */
package com.lib.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* 下载资源类
* 
*/
public final class ResourceDownloader
{
	/** 监听器 */
	DownloadListener listener          = null;
	/** 资源的本地文件路径  */
	String           localPath         = "";
	/** 本地存储目录 */
	String           saveDir           = "";
	/** 资源连接 */
	String           url               = "";
	/** 代次，用于区分特定资源的下载 */
	short            generation        = 0;
	/** 是否正在下载 */
	boolean          downloading       = false;
	/** 下载任务 */
	private DownloadTask task			= null;
	
	/**
	 * 构造一个资源下载器
	 * 
	 * @param url 资源链接
	 * @param saveDir 本地存储目录; 网页中以相对路径引用的资源也按该相对路径存于此目录
	 */
	public ResourceDownloader(String url, String saveDir)
	{
		/** Set url */
		if(url != null) this.url = url;
		else this.url = "";
		
		/** Set local path */
		String localName = null;
		if(saveDir != null)
		{
			// saveDir is normalised to end in '/', so "/sd/x" becomes "/sd/x/". localPath is then
			// saveDir plus the text after the url's last '/', so a url ending in "/p/index.html"
			// gives "/sd/x/index.html".
			if(saveDir.lastIndexOf("/") != saveDir.length() - 1) 
				this.saveDir = saveDir + "/";
			else
				this.saveDir = saveDir;
		}
		else
		{
			this.saveDir = "";
		}
		if(url != null)
		{
			int start = 0;
			if((start = url.lastIndexOf("/")) != -1) 
				localName = url.substring(start + 1);
			else 
				localName = url;
			this.localPath = this.saveDir + localName;
		}
	}
	
	
	/**
	 * 下载网页中 src 属性引用的资源, 按相对路径存入本地目录
	 * 
	 * @param pageUrl 网页地址, 用于得到资源的基础地址
	 * @param saveDir 本地存储目录
	 * @param html 网页内容
	 */
	static void downloadAll(String pageUrl, String saveDir, String html)
		throws IOException
	{
		if(pageUrl == null || saveDir == null || html == null)
			return;
		
		// The base url keeps everything up to and including the page's last '/', so relative src
		// values resolve by plain concatenation; a page url with no '/' gives an empty base.
		String baseUrl = pageUrl.length() != 0 ? pageUrl.substring(0, pageUrl.lastIndexOf("/") + 1) : "";
		int tagLen = " src=\"".length();
		// Matches only the exact text ' src="' with a leading space and a double quote; other
		// spacing or quoting is not found.
		for(int start = html.indexOf(" src=\""); start != -1; start = html.indexOf(" src=\"", start + tagLen))
		{
			int end = html.indexOf("\"", start + tagLen);
			// An unclosed quote ends the whole scan.
			if(end == -1)
				return;
			String src = html.substring(start + tagLen, end);
			// Skips any src whose canonical path leaves saveDir, such as one starting with "../".
			if(!isInsideDir(new File(saveDir), new File(saveDir + src)))
				continue;
			File file = GeneralToolkit.createFileWithParents(saveDir + src);
			if(file != null)
			{
				FileOutputStream ostream = new FileOutputStream(file);
				// Any IOException here propagates and abandons the remaining resources.
				HttpURLConnection connection = (HttpURLConnection)new URL(baseUrl + src).openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.getResponseCode();
				InputStream istream = connection.getInputStream();
				byte[] buffer = new byte[1024];
				for(int read = istream.read(buffer); read != -1; read = istream.read(buffer))
					ostream.write(buffer, 0, read);
				ostream.flush();
				ostream.close();
				istream.close();
				connection.disconnect();
			}
		}
	}
	
	
	/** 判断文件是否位于目录之内 */
	private static boolean isInsideDir(File dir, File file)
		throws IOException
	{
		// Appending the separator keeps a sibling such as "/sd/xy" from matching the directory
		// "/sd/x".
		String dirPath = dir.getCanonicalPath();
		if(!dirPath.endsWith(File.separator))
			dirPath = dirPath + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
	

	/*--------------------------------------------------------------------*/
	
	/** 删除本地已经存在的文件 */
	final void deleteLocalFile()
	{
		try
		{
			File file = new File(localPath);
			if(file != null && file.exists() && file.isFile()) 
				file.delete();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/*----------------------------------------------------------------------*/
	
	/** 取消已有的任务 */
	private void cancelTask()
	{
		/** cancel the task */
		++generation;
		// generation was bumped before cancelling, so any callback still queued from the old task
		// sees a stale generation and is ignored.
		try
		{
			if(task != null) task.cancel(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		task = null;
		downloading = false;
	}
	
	/*-------------------------------------------------------------------------*/

	/** 状态监听器 */
	public final void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}
	
	
	/** 得到当前的下载状态 */
	public final boolean isDownloading()
	{
		return downloading;
	}
	
	
	/** 启动下载 */
	public final void startDownload()
	{
		/** Clear pre downloading */
		cancelTask();
		
		/** Start a new task  */
		++generation;
		downloading = true;
		boolean fileExists = false;
		if(localPath != null) 
		{
			/** Read the local file */
			File file = new File(localPath);
			// An existing local file is reported through onFileReady alone, without
			// onDownloadComplete, and no task runs.
			if(file != null && file.exists())
			{
				fileExists = true;
				if(listener != null) 
					listener.onFileReady(localPath);
				downloading = false;
			}
		}
		if(!fileExists)
		{
			task = new DownloadTask(this);
			// The url travels as the task's single parameter and is read back as strings[0] to
			// form the resource base.
			task.execute(new String[]{url});
		}
	}
	
	
	/** 重下 */
	public final void redownload()
	{
		/** cancel current task */
		cancelTask();
		
		/** Delete local file */
		deleteLocalFile();
		
		/** Start a new task */
		startDownload();
	}
}
