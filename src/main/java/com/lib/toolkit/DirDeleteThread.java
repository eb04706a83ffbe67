package com.lib.toolkit;

/**
* 异步删除文件夹线程
* 
*/
final class DirDeleteThread extends Thread
{
	/** 文件路径 */
	public String path = "";
	
	/**
	 * Set the file path
	 * 
	 * @param path 待删除的路径
	 * @return 当前线程
	 */
	public final Thread setPath(String path)
	{
		this.path = path;
		// Returns this so the call can chain into start().
		return this;
	}
	
	/**
	 * Delete directory
	 * 
	 * <p> 
	 * 		WARNING: You must ensure the dir  must be a correct path
	 * </p>
	 */
	@Override
	public final void run()
	{
		// Recurses into directories. A null or empty path returns at once.
		GeneralToolkit.deleteFile(path);
	}
}
