/*
 * Runs one page load for a ListCacheManager as an AsyncTask. start records the request and marks
 * the list as loading. doInBackground fetches the page with the owner's account and merges it into
 * the owner's cache. onPostExecute clears the loading flag, removes the task from runningTasks and
 * notifies the listener. After deactivate, none of these steps changes the owner.
 */
package com.jalsaRex.Data;

import android.os.AsyncTask;

import com.jalsaRex.remote.UploadListLoader;

/**
 * 加载一个分类的task 可以用这个task载入列表
 * 
 */
final class PageLoadTask extends AsyncTask {
	final ListCacheManager owner;

	private byte type = UploadInfoDataList.Type_comm;
	private byte sub = UploadInfoDataList.CheckStatus_undefined;
	private boolean append = false;
	private int page = 0;
	private String key = "";

	/**
	 * Cleared by deactivate and never set again; start, doInBackground and onPostExecute each
	 * check it, so a replaced or cancelled task has no effect.
	 */
	private boolean active = true;

	PageLoadTask(ListCacheManager owner) {
		super();
		this.owner = owner;
	}

	public final void deactivate() {
		this.active = false;
	}

	public final void start(byte type, byte sub, boolean append, int page) {
		if (this.active) {
			this.type = type;
			this.sub = sub;
			this.append = append;
			this.page = page;

			// 从结果存储中删除数据,以便再次载入
			if (!append)
				this.owner.removeCached(type, sub);

			this.key = ListCacheManager.keyOf(type, sub);
			if (ListCacheManager.needsLoadFlags.containsKey(this.key))
				ListCacheManager.needsLoadFlags.remove(this.key);

			ListCacheManager.needsLoadFlags.put(this.key, false);

			// 设置当前的列表状态为处理中
			if (this.owner.loadingFlags.containsKey(this.key)) // 重置
				this.owner.loadingFlags.remove(this.key);

			// Because the list is marked as loading before execute, isLoading reports true from
			// here until onPostExecute resets the flag.
			this.owner.loadingFlags.put(this.key, true);

			// 启动加载任务
			this.execute(new String[] { key });
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The single parameter is the key that start passed to execute, the same value as
		// this.key.
		String key = ((String[]) params)[0];

		UploadListLoader loader = null;
		UploadInfoDataList result = null;
		if (this.active) {
			loader = new UploadListLoader();
			result = loader.loadUploadList(this.owner.userName, this.owner.password,
					this.type, this.sub, this.page);
		}

		// pair[1] holds the freshly fetched page and pair[0] the list left in the cache after
		// merging; both stay null when the task was deactivated.
		UploadInfoDataList[] pair = new UploadInfoDataList[2];

		// The cache and its lists are read and changed under the owner's lock, which load, clearAll
		// and putCachedList take too, so a task deactivated meanwhile stores nothing.
		synchronized (this.owner) {
			UploadInfoDataList cached = (UploadInfoDataList) this.owner.resultCache
					.get(key);

			if (this.active) {
				pair[1] = result;

				if (cached != null) // 已经加载过 需要保留之前的result
				{
					// Appending merges the new page into the cached list and copies its total
					// count and page number, and the size only when that total is positive; a null
					// fetch leaves the cache untouched.
					if (this.append) { // 需要附加到之前的结果
						if (result != null) {
							cached.append(result);
							cached.setTotalCount(result.getTotalCount());
							cached.setPage(result.getPage());

							if (result.getTotalCount() > 0)
								cached.setSize(result.getTotalCount());
						}
					}

					else if (result != null) {
						this.owner.putCachedList(this.type, this.sub, result);
					}
				}

				else { // 没有加载过,直接设置数据到列表
					// With nothing cached, the result is stored as it is; putCachedList ignores a
					// null result, so pair[0] then stays null.
					this.owner.putCachedList(this.type, this.sub, result);
				}

				pair[0] = (UploadInfoDataList) this.owner.resultCache.get(key);
			}
		}

		return pair;
	}

	@Override
	protected final void onPostExecute(Object result) {
		UploadInfoDataList[] pair = (UploadInfoDataList[]) result;
		if (this.active) {
			if (this.owner.loadingFlags.containsKey(this.key))
				this.owner.loadingFlags.remove(this.key);

			this.owner.loadingFlags.put(this.key, false);
			this.owner.runningTasks.remove(this.key);

			if (this.owner.listener != null) {
				// An append counts as a success when the new page arrived, a fresh load when the
				// cache now holds a list; so a failed append over an existing list still reports
				// failure.
				if (this.append) {
					if (pair[1] == null)
						this.owner.listener.onLoadFailed(this.type, this.sub);
					else
						this.owner.listener.onLoadSuccess(this.type, this.sub);

				} else {
					if (pair[0] == null)
						this.owner.listener.onLoadFailed(this.type, this.sub);
					else
						this.owner.listener.onLoadSuccess(this.type, this.sub);
				}
			}

			super.onPostExecute(result);
		}
	}
}
