/*
 * Keeps loaded upload lists in memory and starts background PageLoadTask loads for them. Each list
 * is keyed as type + "_" + subtype, so type 1 with subtype -2 gives "1_-2". A key has at most one
 * running task in runningTasks and one loading flag in loadingFlags. The task writes its result
 * back into resultCache under this object's lock and reports through the ListCallback. The static
 * needsLoadFlags map is shared by all instances and records which lists still need a first load.
 */
package com.jalsaRex.Data;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 列表缓存管理,同时用于后台加载和reload
 */
public final class ListCacheManager {

	static HashMap needsLoadFlags = new HashMap();

	String userName = "";
	String password = "";

	HashMap resultCache = new HashMap();
	private HashMap cacheFiles = new HashMap();
	HashMap loadingFlags = new HashMap();
	HashMap runningTasks = new HashMap();
	ListCallback listener = null;

	/**
	 * Returns true for any key with no flag yet, so a list never fetched counts as needing a load.
	 */
	public static boolean needsLoad(byte type, byte subtype) {
		String key = type + "_" + subtype;
		Boolean b = (Boolean) needsLoadFlags.get(key);

		return b == null ? true : b.booleanValue();
	}

	public static String keyOf(byte type, byte subType) {
		return type + "_" + subType;
	}

	/**
	 * A cache hit also records in the static flags that this list no longer needs loading; a miss
	 * changes nothing.
	 */
	public synchronized final UploadInfoDataList getCachedList(byte type, byte subType) {
		String key = type + "_" + subType;
		UploadInfoDataList list = (UploadInfoDataList) this.resultCache
				.get(key);
		if (list != null) {
			if (ListCacheManager.needsLoadFlags.containsKey(key))
				ListCacheManager.needsLoadFlags.remove(key);

			ListCacheManager.needsLoadFlags.put(key, false);
		}

		return list;
	}

	/**
	 * 用后台获取到的数据替换前台已经显示的列表,同时要清除之前的内容
	 */
	public synchronized final UploadInfoDataList putCachedList(byte type,
			byte subType, UploadInfoDataList list) {
		if (list == null)
			return null;

		String key = type + "_" + subType;

		// The list being replaced is emptied, so any holder of the old reference finds it empty.
		if (this.resultCache.containsKey(key)) {
			UploadInfoDataList replaced = (UploadInfoDataList) this.resultCache
					.remove(key);
			if (replaced != null)
				replaced.clear();
		}

		if (list != null)
			this.resultCache.put(key, list);

		return list;
	}

	public final void setListener(ListCallback cb) {
		this.listener = cb;
	}

	/**
	 * 设定账号,账号改变且 bClearAll 为真时清空所有缓存
	 * 
	 * @param bClearAll
	 *            是否删除 原有的缓存
	 */
	public final void setAccount(String userName, String password, boolean bClearAll) {
		boolean accountChanged = false;

		// A null or empty current userName or password always counts as a change. The new values are
		// stored even when nothing is cleared.
		if (this.userName == null || this.password == null || this.userName.length() == 0
				|| this.password.length() == 0)
			accountChanged = true;

		else if (!this.userName.equals(userName))
			accountChanged = true;

		else if (!this.password.equals(password))
			accountChanged = true;

		this.userName = userName;
		this.password = password;

		if (accountChanged)
			if (bClearAll)
				clearAll(true); // 同时清空列表数据,准备重新载入
	}

	/**
	 * 清空所有数据, reset 时同时删除缓存文件
	 */
	public synchronized final void clearAll(boolean reset) {
		// Tasks are deactivated before they are cancelled, so a background pass that is already
		// running stores nothing and its completion step does nothing.
		Iterator it = this.runningTasks.entrySet().iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			try {
				((PageLoadTask) entry.getValue()).deactivate();
				((PageLoadTask) entry.getValue()).cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		this.runningTasks.clear();
		this.loadingFlags.clear();

		// Cached lists are emptied in place before the map is cleared, so references held
		// elsewhere become empty too.
		it = this.resultCache.entrySet().iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			UploadInfoDataList list = (UploadInfoDataList) entry.getValue();
			list.clear();
		}

		// Only a reset deletes cache files and forgets which lists were loaded, so after it every
		// list counts as needing a load again.
		if (reset) {
			it = this.cacheFiles.entrySet().iterator();
			while (it.hasNext()) {
				Entry entry = (Entry) it.next();
				try {
					File file = new File((String) entry.getValue());
					if (file.exists() && file.isFile())
						file.delete();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (reset)
			ListCacheManager.needsLoadFlags.clear();

		this.resultCache.clear();
		this.cacheFiles.clear();
		this.loadingFlags.clear();

		System.gc();
	}

	/**
	 * 获取指定页面的列表,以后台任务形式进行
	 * 
	 * @param pageType
	 * @param subType
	 * @param append
	 *            是否添加到原列表
	 * @return 启动是否正常
	 */
	public synchronized final boolean load(byte pageType, byte subType,
			boolean append) {
		String key = pageType + "_" + subType; // 不同的key表示不同的列表
		PageLoadTask task = null;

		// 取消同一列表正在进行的加载
		if (this.runningTasks.containsKey(key)) {
			task = (PageLoadTask) this.runningTasks.remove(key);
			task.deactivate();
			task.cancel(true);
		}

		// The flag is set false here; PageLoadTask.start sets it true once the new task starts.
		if (this.loadingFlags.containsKey(key))
			this.loadingFlags.remove(key);

		this.loadingFlags.put(key, false);

		// 直接启动下一页的请求
		task = new PageLoadTask(this);
		// When appending, the page number comes from the cached list; with no cached list, or on a
		// fresh load, the request asks for page 0, and start empties the cache entry.
		UploadInfoDataList list = getCachedList(pageType, subType);
		int page = 0;
		if (list != null && append)
			page = list.nextPage();

		task.start(pageType, subType, append, page);
		this.runningTasks.put(key, task);

		if (this.listener != null)
			this.listener.onLoadStarted(pageType, subType);

		return true;
	}

	/**
	 * A key with no flag is recorded as false, so later calls find an entry, and false is
	 * returned.
	 */
	public final boolean isLoading(byte type, byte subType) {
		String key = keyOf(type, subType);
		Boolean b = (Boolean) this.loadingFlags.get(key);
		boolean result = false;

		if (b != null)
			result = b.booleanValue();
		else
			this.loadingFlags.put(key, result);

		return result;
	}

	/**
	 * Drops and empties the cached list and forgets the loading flag; the static needsLoad flag is
	 * left unchanged.
	 */
	public synchronized final void removeCached(byte type, byte subType) {
		String key = keyOf(type, subType);
		if (this.resultCache.containsKey(key)) {
			UploadInfoDataList list = (UploadInfoDataList) this.resultCache
					.remove(key);

			if (list != null)
				list.clear();
		}

		if (this.loadingFlags.containsKey(key))
			this.loadingFlags.remove(key);
	}
}
