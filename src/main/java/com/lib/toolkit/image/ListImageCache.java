/*
 * Loads pictures for list items in the background and refreshes the adapter as they arrive. add,
 * remove and setData keep pendingData (id to item) and the ImageLoadQueue in step under this
 * object's monitor. ListLoadCallback later fills each item's pic and zoomedFilePath and signals
 * AdapterRefreshHandler to redraw.
 */
package com.lib.toolkit.image;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.lib.Data.ui.BasePicListData;
import com.lib.toolkit.GeneralToolkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class ListImageCache {
    BaseAdapter adapter = null;
    HashMap pendingData = new HashMap();
    Handler handler = null;
    private ImageLoadQueue loader = null;
    /**
     * Counts images delivered since the last refresh; ListLoadCallback resets it.
     */
    int loadedCount = 0;

    /**
     * The Handler binds to the constructing thread's Looper, so building this on the UI thread
     * makes the adapter refresh run there; decoded copies go to tmpImage under the app's SD card
     * directory.
     */
    public ListImageCache(BaseAdapter adapter, Context context) {
        this.adapter = adapter;
        handler = new AdapterRefreshHandler(this);
        loader = new ImageLoadQueue(new ListLoadCallback(this));
        String path = GeneralToolkit.getAppDirOnSdcard(context);
        loader.setCacheDir(new StringBuilder(String.valueOf(path)).append("/tmpImage").toString());
    }

    public final void stop() {
        loader.stop();
    }

    /**
     * Items that still hold a drawable, have no image path, or have useImageFile false are
     * skipped.
     */
    public final void add(BasePicListData data) {
        if (data == null) {
            return;
        }
        if (data.pic != null && data.pic.get() != null) {
            return;
        }
        if (data.imageFilePath == null || data.imageFilePath.length() == 0) {
            return;
        }
        if (!data.useImageFile) {
            return;
        }
        synchronized (this) {
            pendingData.remove(data.id);
            pendingData.put(data.id, data);
            loader.add(data.id, data.imageFilePath);
        }
    }

    public final void remove(String id) {
        if (id == null) {
            return;
        }
        if (!pendingData.containsKey(id)) {
            return;
        }
        synchronized (this) {
            pendingData.remove(id);
            loader.remove(id);
        }
    }

    /**
     * Replaces all pending work with the items that lack a drawable but have a path; unlike add,
     * useImageFile is not checked.
     */
    public final void setData(Collection data) {
        if (data == null) {
            return;
        }
        HashMap items = new HashMap();
        synchronized (this) {
            pendingData.clear();
            loader.clear();
            Iterator it = data.iterator();
            BasePicListData item = null;
            while (it.hasNext()) {
                item = (BasePicListData)it.next();
                if ((item.pic != null && item.pic.get() != null) || (item.imageFilePath == null || item.imageFilePath.length() == 0)) {
                    continue;
                }
                pendingData.put(item.id, item);
                items.put(item.id, item.imageFilePath);
            }
        }
        loader.replaceAll(items);
    }

    /**
     * Sets the loader's 130x90 bounds; loading yields no bitmap until this is called.
     */
    public final void setImageSize() {
        if (loader != null) {
            loader.setSize();
        }
    }

    public final void clear() {
        synchronized (this) {
            pendingData.clear();
            loader.clear();
        }
        System.gc();
    }

    @Override
    protected final void finalize() throws Throwable {
        if (loader != null) {
            loader.clear();
        }
        loader = null;

        pendingData.clear();
        pendingData = null;

        super.finalize();
    }
}
