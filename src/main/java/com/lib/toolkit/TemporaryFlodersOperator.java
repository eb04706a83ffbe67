/*
 * Keeps app directory paths on external storage. Static fields hold a fixed set built once by
 * create and released by delete, while each instance maps caller-chosen tags to extra directories.
 * create runs only while mainFloder is null and delete resets it, so calling create after delete
 * builds the set again. All directories are made through GeneralToolkit.
 */
package com.lib.toolkit;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

public class TemporaryFlodersOperator implements Serializable
{
	public static String mainFloder = null;
	//图片缓存目录
	public static String tmpPicFloder = "";
	public static String tmpWebCache = "";
	//总目录
	public static String mainAppDirInSdCard = "";
	//cache
	public static String cache = "";

	//每个目录的绝对路径
	//key-tag value-path
	protected HashMap paths = new HashMap();
	
	/**
	 * 在SD卡上创建必要目录
	 */
	public static void create(Context c)
	{
		if(mainFloder == null)
		{
			//创建一个主目录
			String path = GeneralToolkit.getAppDirOnSdcard(c);

			mainAppDirInSdCard = path;
			mainFloder = GeneralToolkit.createSdcardPath(c, "tmp", true);
			tmpPicFloder = GeneralToolkit.createSdcardDir(c, "/tmp/pic");
			tmpWebCache = GeneralToolkit.createSdcardDir(c, "/tmp/webCache");
			cache = GeneralToolkit.createSdcardDir(c, "/cache");
		}
	}
	
	public static void delete(Context c)
	{
		//删除目录
		if(mainFloder != null)
		{
			// Only mainFloder is passed for deletion; tmpPicFloder, tmpWebCache and cache keep
			// their strings.
			GeneralToolkit.deleteFiles(new String[]{mainFloder});
			System.gc();
			mainFloder = null;
		}
	}
	
	/**
	 * 增加一个目录
	 */
	public void addFloderUnderAppSDCard(Context context, String sign, String floder)
	{
		if(context != null
				&& sign != null
				&& floder != null)
		{
			// An existing tag is neither created again nor overwritten.
			if(paths.containsKey(sign) == false)
			{
				String path = GeneralToolkit.createSdcardDir(context, floder);
				paths.put(sign, path);
			}
		}
	}
	
	/**
	 * 清空目录
	 */
	public void clear()
	{
		if(paths != null)
		{
			paths.clear();
		}
	}
	
	/**
	 * 取得所有目录的地址（即所有目录的绝对路径）
	 */
	public String[] getAllPath()
	{
		String[] result = null;
		// An empty map gives null, not an empty array, so callers must check for null.
		if(paths.isEmpty())
		{
			result = null;
		}
		else
		{
			// Order follows HashMap iteration, not the order in which tags were added.
			result = new String[paths.size()];
			paths.values().toArray(result);
		}
		return result;
	}
	
	/**
	 * 取得所有目录的标识（即建立这个目录时候的key）
	 */
	public String[] getAllSign()
	{
		String[] result = null;
		if(paths.isEmpty())
		{
			result = null;
		}
		else
		{
			result = new String[paths.size()];
			paths.keySet().toArray(result);
		}
		return result;
	}
	
	/**
	 * get floder by tag
	 */
	public String getFloder(String tag)
	{
		return (String) paths.get(tag);
	}
}
