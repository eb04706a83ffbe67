package com.lib.toolkit;

/** 下载监听器 */
public interface DownloadListener
{
	/** 下载失败 */
	void onDownloadFailed();
	/** 文件可以使用 */
	void onFileReady(String localPath);
	/** 下载完成 */
	void onDownloadComplete();
}
