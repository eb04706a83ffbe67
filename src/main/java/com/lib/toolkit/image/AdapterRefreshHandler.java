/*
 * Refreshes the owning ListImageCache's list: any message it handles makes the cache's adapter,
 * when set, call notifyDataSetChanged on the handler's thread.
 */
package com.lib.toolkit.image;

import android.os.Handler;
import android.os.Message;

final class AdapterRefreshHandler extends Handler {
    final ListImageCache owner;

    AdapterRefreshHandler(ListImageCache cache) {
        owner = cache;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.adapter != null)
            owner.adapter.notifyDataSetChanged();
        super.handleMessage(message);
    }
}
