/*
 * Runs on the load queue's worker thread. It stores each decoded drawable on the matching pending
 * item as a soft reference, so memory pressure can clear it, and asks the cache's handler to
 * refresh the adapter after 20 ms.
 */
package com.lib.toolkit.image;

import android.graphics.drawable.BitmapDrawable;

import com.lib.Data.ui.BasePicListData;

import java.lang.ref.SoftReference;

final class ListLoadCallback implements LoadCallback {
    final ListImageCache owner;

    ListLoadCallback(ListImageCache cache) {
        owner = cache;
    }

    @Override
    public final void onImageLoaded(String key, String zoomedFilePath, BitmapDrawable bitmapDrawable) {
        if (key == null) {
            return;
        }
        synchronized (owner) {
            // Every callback counts, including ones for ids no longer pending.
            owner.loadedCount += 1;
            if (owner.pendingData.containsKey(key)) {
                BasePicListData item = (BasePicListData)owner.pendingData.remove(key);
                if (item != null) {
                    item.pic = new SoftReference(bitmapDrawable);
                    item.zoomedFilePath = zoomedFilePath;
                }
            }
            // refresh the list after every third image or once nothing is left
            if (owner.loadedCount == 3 || owner.pendingData.isEmpty()) {
                owner.loadedCount = 0;
                // The message carries no data; the handler's thread does the refresh.
                owner.handler.sendEmptyMessageDelayed(0, 20);
            }
        }
    }
}
