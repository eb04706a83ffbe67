/*
 * Tracks at most one ImageDownloadTask per key. download starts a task wired to a
 * DownloadCallbackRelay, which reports to the listener set by setListener and then removes the
 * key. Starting a key again cancels its earlier task, and cancelAll cancels every tracked task.
 */
package com.lib.toolkit.image;

import java.util.HashMap;

public final class ImageDownloader {
    private DownloadListener internalListener = null;
    DownloadListener listener = null;
    /**
     * Maps each key to its latest task; it is read and changed only in synchronized methods.
     */
    private HashMap tasks = new HashMap();

    public ImageDownloader() {
        internalListener = new DownloadCallbackRelay(this);
    }

    static void cancelTaskOf(ImageDownloader downloader, String key) {
        downloader.cancelTask(key);
    }

    private synchronized void cancelTask(String key) {
        ImageDownloadTask task = (ImageDownloadTask)tasks.remove(key);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Returns null and leaves the map unchanged when create rejects the arguments.
     */
    public final synchronized ImageDownloadTask download(String key, String storeAs, String url) {
        ImageDownloadTask task = ImageDownloadTask.create(key, storeAs, url, internalListener);
        if (task != null) {
            ImageDownloadTask oldTask = (ImageDownloadTask)tasks.remove(key);
            if (oldTask != null) {
                oldTask.cancel(true);
            }
            tasks.put(key, task);
            task.start();
        }
        return task;
    }

    public final synchronized void cancelAll() {
        ImageDownloadTask task = null;

        // Keys are copied to an array first so removing entries does not disturb iteration over
        // the key set.
        String[] keys = new String[tasks.size()];
        tasks.keySet().toArray(keys);
        int i = 0;
        for (int j = keys.length; i < j; i++) {
            task = (ImageDownloadTask)tasks.remove(keys[i]);
            if (task != null) {
                task.cancel(true);
            }
        }

        System.gc();
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void finalize() throws Throwable {
        cancelAll();

        super.finalize();
    }
}
