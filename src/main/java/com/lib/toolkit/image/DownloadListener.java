/*
 * Receives the outcome of one image download, identified by the caller's key.
 */
package com.lib.toolkit.image;

public abstract interface DownloadListener {
    public abstract void onFailure(String key, int errorCode, String message, String filePath, String url);

    public abstract void onSuccess(String key, String filePath, String url);
}
