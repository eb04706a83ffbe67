/*
 * Runs GeneralToolkit.deleteFiles on the given paths on its own thread, off the caller's.
 */
package com.lib.toolkit;

/**
* 异步删除文件线程
* 
*/
final class FileDeleteThread extends Thread
{
	/** 文件路径 */
	private String[] paths = null;
	
	FileDeleteThread(String ... paths)
	{
		this.paths = paths;
	}
	
	@Override
	public final void run()
	{
		GeneralToolkit.deleteFiles(paths);
	}
}
