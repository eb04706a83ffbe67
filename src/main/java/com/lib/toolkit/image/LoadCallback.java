/*
 * Receives one decoded image by key, with its cached copy's path or null.
 */
package com.lib.toolkit.image;

import android.graphics.drawable.BitmapDrawable;

public abstract interface LoadCallback {
    public abstract void onImageLoaded(String key, String zoomedFilePath, BitmapDrawable drawable);
}
