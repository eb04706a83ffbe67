/*
 * Static helpers for the app's file handling: creating, recreating and deleting files and
 * directory trees (either directly or on helper threads), serializing single objects to files, and
 * building paths under the app's files directory or under a package-named directory on external
 * storage. Most methods absorb exceptions by printing them and signal failure through a null or
 * false result; createFileWithParents alone declares IOException. The deletion helpers share one
 * recursive routine, deleteFile, which the async variants run on FileDeleteThread or
 * DirDeleteThread.
 */
package com.lib.toolkit;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lib.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
* 通用工具类: 文件, 配置项的读写
* 
*/
public class GeneralToolkit
{
	/**
	 * 根据路径创建文件及其父目录，已存在的文件会被重建
	 * 
	 * @param path 文件路径
	 * @return 创建的文件，path为空时返回null
	 */
	public static File createFileWithParents(String path)
		throws IOException
	{
		File pathObect = null;
		if(path != null && path.length() != 0)
		{
			DebugLog.logForClass(GeneralToolkit.class, "\n=========create file withpath: " + path + "\n true");
			
			boolean createDirSuccess = true;
			int delimer = 0;
			String tmp = null;
			char splitor = '/';
			int pathLen   = path.length();
			// Walks each '/' in the path and makes the directory named by the prefix before it;
			// for example "/a/b/c.txt" tries "/a" and then "/a/b", and the empty prefix of a
			// leading slash is skipped.
			delimer = path.indexOf(splitor, 0);
			while(delimer != -1)
			{
				createDirSuccess = true;
				tmp = path.substring(0, delimer);
				if(tmp.length() != 0)
				{
					pathObect = new File(tmp);
					// A prefix that already exists as a directory is left alone; mkdir is
					// attempted for any other prefix.
					if(pathObect.exists() && !pathObect.isFile()) 
					{
						pathObect = null;
						createDirSuccess = false;
					}
					else if(createDirSuccess)
					{
						pathObect = new File(tmp);
						DebugLog.logForClass(GeneralToolkit.class, "create floder: " + tmp);
						pathObect.mkdir();
					}
				}
				delimer = path.indexOf(splitor, delimer + 1);
			}
			
			/* Create file */
			if((delimer = path.lastIndexOf(splitor)) == pathLen - 1)
			{
				delimer++;
				path = path.substring(0, delimer);
			}
			pathObect = new File(path);
			// An existing file is deleted first, so that it is replaced by an empty one.
			if(pathObect.exists())
			{
				pathObect.delete();
				pathObect = new File(path);
			}
			pathObect.createNewFile();
			DebugLog.logForClass(GeneralToolkit.class, "create file: " + path);
			DebugLog.logForClass(GeneralToolkit.class, "\n=============");
		}
		
		return pathObect;
	}
	
	
	/**
	 * 删除文件，放入异步线程
	 * 
	 * @param filePaths 文件路径
	 */
	public static void deleteFilesAsync(String ... filePaths)
	{
		// Returns at once and deletion finishes later on the new thread, so callers cannot assume
		// the files are gone on return.
		if(filePaths != null) 
			(new FileDeleteThread(filePaths)).start();
	}
	
	
	/**
	 * 删除文件
	 * 
	 * @param filePaths 文件路径
	 */
	public static void deleteFiles(String ... filePaths)
	{
		if(filePaths != null)
		{
			for(String path : filePaths)
			{
				// Each path is tried on its own, so a failure on one does not stop the rest.
				try
				{
					deleteFile(path);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			/** Recycle the resource */
			System.gc();
		}
	}
	
	
	/**
	 * 删除文件
	 * 
	 * @param filePath 文件路径
	 */
	public static void deleteFile(String filePath)
	{
		if(filePath == null || filePath.length() == 0)
			return;
		File file = new File(filePath);
		if(file != null && file.exists())
		{
			if(file.isFile())
			{
				file.delete();
			}
			else
			{
				// Directories are emptied depth-first (plain files directly, subdirectories by
				// recursion) before the directory itself is deleted, because File.delete removes
				// only empty directories.
				File[] files = file.listFiles();
				for(File element : files)
				{
					if(element.isFile()) element.delete();
					else deleteFile(element.getAbsolutePath());
				}
				file.delete();
			}
		}
	}
	
	
	/**
	 * 删除文件夹和以下所有文件
	 * 
	 * @param dirPath 文件夹路径
	 */
	public static void deleteDirAsync(String dirPath)
	{
		// Uses the same recursive deleteFile as deleteFilesAsync, but for a single path; a null or
		// empty path starts no thread.
		if(dirPath == null || dirPath.length() == 0)
			return;
		DirDeleteThread delThread = new DirDeleteThread();
		delThread.setPath(dirPath);
		delThread.start();
	}
	
	/*****************************************************************************************************************
	 * 文件直接读取操作
	 */
	
	/**
	 * 得到app内部files目录下的文件
	 * 
	 * @param path 文件或者目录. 相对于files目录下
	 * @param alwaysNew 文件已存在时是否删除并重建
	 * @return 文件对象
	 */
	public static File getFilesFile(Context context, String path, boolean alwaysNew)
	{
		if(path == null)
			return null;
		// The path is resolved relative to getFilesDir, so "cfg/a.dat" becomes the files directory
		// plus "/cfg/a.dat".
		StringBuilder sb = new StringBuilder(context.getFilesDir().getAbsolutePath());
		sb.append("/").append(path);
		path = sb.toString();
		
		/* Create file */
		File file = new File(path);
		try
		{
			// Disk is touched only when the file exists, is not hidden and alwaysNew is set; the
			// file is then deleted and recreated empty. A missing file is returned without being
			// created.
			boolean shouldCreate = !file.exists() || file.isHidden();
			if(!shouldCreate)
			{
				/* Should delete the file */
				if(alwaysNew)
				{
					file.delete();
					file = new File(path);
					file.createNewFile();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return file;
	}
	
	/** 简单的小数据存储于readObje，saveObje */
	public static Serializable loadObject(String path)
	{
		// Returns null when the path is null, the file is missing, or reading or deserializing
		// throws.
		Serializable ret = null;
		if(path == null)
			return ret;
		
		try
		{
			File file = new File(path);
			if(file != null && file.exists())
			{
				ObjectInputStream istream = new ObjectInputStream(new FileInputStream(file));
				ret = (Serializable) istream.readObject();
				istream.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
	
	/** 简单的小数据存储于readObje，saveObje */
	public static boolean saveObject(String path, Serializable data)
	{
		boolean ret = false;
		if(path == null || data == null)
			return ret;
		
		try
		{
			File file = new File(path);
			// An existing regular file is removed before writing; true is returned only after the
			// stream has been flushed and closed without error.
			if(file != null && file.exists() && file.isFile())
			{
				file.delete();
				file = new File(path);
			}
			ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(file));
			ostream.writeObject(data);
			ostream.flush();
			ostream.close();
			
			/** Release resources */
			System.gc();
			ret = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return ret;
		}
		
		return ret;
	}
	
	/**
	 * 得到app应用文件的存储路径
	 * 
	 * @param context Application contetx
	 * @return 文件路径
	 */
	public static String getFilesDirPath(Context context)
	{
		// The result ends with '/', so a bare file name can be appended directly.
		StringBuilder sb = new StringBuilder(context.getFilesDir().getAbsolutePath());
		sb.append("/");
		return sb.toString();
	}

	/*****************************************************************************************************************
	 * SDCARD 操作
	 */
	
	/**
	 * 得到应用在SDCARD上的目录，不存在时创建
	 * 
	 * @param context Application Context
	 * @return 应用Sdcard路径
	 */
	public static String getAppDirOnSdcard(Context context)
	{
		/** Get application path on sdcard */
		String path = null;
		if(context != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(Environment.getExternalStorageDirectory().getPath());
			// Builds the external storage root plus "/" plus the package name, adding the slash
			// only when the root lacks a trailing one.
			if(sb.lastIndexOf("/") != sb.length() - 1) sb.append("/");
			sb.append(context.getApplicationInfo().packageName);
			

			/** Create application directory */
			File sdDir = null;
			try
			{
				sdDir = new File(sb.toString());
				// The path is returned whether or not mkdirs succeeded.
				if(!sdDir.exists() || !sdDir.isDirectory()) sdDir.mkdirs();
			}
			catch(Exception ex)
			{
				ex.toString();
			}
			
			/** Return the result */
			path = sb.toString();
			Log.v("GeneralToolkit", "create application dir in sdcard: " + path);
		}
		return path;
	}
	
	
	/** 创建sdcard目录 */
	public static String createSdcardDir(Context context, String path)
	{
		String resultPath = null;
		if(path == null || path.length() == 0 || context == null)
			return resultPath;
		
		/** Get application path on sdcard */
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getPath());
		if(sb.lastIndexOf("/") != sb.length() - 1) sb.append("/");
		sb.append(context.getApplicationInfo().packageName);
		
		/** Create sdcard directory */
		try
		{
			// Splits the path on '/' and drops empty segments; for example "/img//icons" yields
			// the segments img and icons.
			int index = 0;
			int startIndex = 0;
			Vector<String> splics = new Vector<String>();
			String item = null;
			while(true)
			{
				index = path.indexOf("/", startIndex);
				if(index == -1)
				{
					if(startIndex < path.length() && path.charAt(startIndex) != '/') 
						splics.add(path.substring(startIndex));
					break;
				}
				else
				{
					item = path.substring(startIndex, index);
					if(item.length() != 0) splics.add(item);
					startIndex = index + 1;
				}
			}
			
			/** Should create the files */
			File parentFile = null;
			// Each segment is appended and created in turn, so img and icons make the app
			// directory's img and then img/icons.
			for(String splic : splics)
			{
				sb.append("/").append(splic);
				parentFile = new File(sb.toString());
				if(!parentFile.exists() || !parentFile.isDirectory()) parentFile.mkdirs();
			}
			
			/** Return the result */
			resultPath = sb.toString();
			Log.v("GeneralToolkit", "create application dir in sdcard: " + sb.toString());
		}
		catch(Exception ex)
		{
			// On failure null is returned, because resultPath is set only after every directory
			// step has completed.
			ex.toString();
		}
		
		return resultPath;
	}
	
	
	/** 创建SDCARD路径 */
	public static String createSdcardPath(Context context, String path, boolean containDirs)
	{
		String resultPath = null;
		if(path == null || path.length() == 0 || context == null)
			return resultPath;
		
		/** Get application path on sdcard */
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getPath());
		if(sb.lastIndexOf("/") != sb.length() - 1) sb.append("/");
		sb.append(context.getApplicationInfo().packageName);
		
		/** Create application directory */
		File sdDir = null;
		try
		{
			sdDir = new File(sb.toString());
			if(!sdDir.exists() || !sdDir.isDirectory()) 
				sdDir.mkdirs();
			
			/** Create the file */
			File file = null;
			// The path is appended under the package directory and then made a directory tree when
			// containDirs is true, or an empty file otherwise.
			sb.append("/").append(path);
			file = new File(sb.toString());
			if(!file.exists()) 
			{
				if(containDirs) file.mkdirs();
				else file.createNewFile();
			}
			else
			{
				if(file.isDirectory() != containDirs)
				{
					if(containDirs) file.mkdirs();
					else file.createNewFile();
				}
			}
		}
		catch(Exception ex)
		{
			ex.toString();
			// Any exception yields null instead of the path.
			return resultPath;
		}
		
		/** Return the result */
		resultPath = sb.toString();
		Log.v("GeneralToolkit", "create application dir in sdcard: " + sb.toString());
		
		return resultPath;
	}

	/** 重建文件：已存在的普通文件被删除后重新创建 */
	public static File recreateFile(String path)
	{
		File file = null;
		if(path == null || path.length() == 0)
			return file;
		
		/* Create file according to state */
		boolean shouldCreate = false;
		file = new File(path);
			
		/* Create the file */
		if(file.exists() && file.isDirectory() == false)
		{
			file.delete();
			shouldCreate = true;
		}
		if(shouldCreate)
		{
			try
			{
				file = new File(path);
				file.createNewFile();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				file = null;
			}
		}
		return file;
	}
}
