/*
 * Forwards a task's result to the ImageDownloader's current listener, if any, and then drops that
 * key's entry from the downloader's task map, so a finished key leaves no tracked task.
 */
package com.lib.toolkit.image;

final class DownloadCallbackRelay implements DownloadListener {
    final ImageDownloader owner;

    DownloadCallbackRelay(ImageDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void onFailure(String key, int errorCode, String message, String filePath, String url) {
        if (owner.listener != null)
            owner.listener.onFailure(key, errorCode, message, filePath, url);
        ImageDownloader.cancelTaskOf(owner, key);
    }

    @Override
    public final void onSuccess(String key, String filePath, String url) {
        if (owner.listener != null)
            owner.listener.onSuccess(key, filePath, url);
        ImageDownloader.cancelTaskOf(owner, key);
    }
}
