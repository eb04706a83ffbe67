/*
 * Decodes queued image files into size-bounded drawables on one background thread and hands each
 * to a LoadCallback, optionally writing a copy into a cache directory. Callers fill pending
 * through add or replaceAll, which start the worker when none is recorded. run takes entries one
 * by one until pending is empty, then clears thread. setSize and setCacheDir should be called
 * before loading, since the bounds start at -1, for which BitmapLoader returns null.
 */
package com.lib.toolkit.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Random;

public final class ImageLoadQueue implements Runnable {
    /**
     * Maps key to source path; entries are added and removed under lock, and HashMap order decides
     * which entry is loaded next.
     */
    public HashMap pending = null;
    private LoadCallback callback = null;
    private Object lock = null;
    /**
     * Null means no worker is recorded, so the next add or replaceAll starts one.
     */
    private Thread thread = null;
    private int maxWidth = -1;
    private int maxHeight = -1;
    private boolean cacheEnabled = false;
    /**
     * Only run reads this: after stop, an existing cache file is reused instead of a new renamed
     * one being written; stop does not end the loop.
     */
    private boolean running = true;
    private String cacheDir = "";

    public ImageLoadQueue(LoadCallback callback) {
        pending = new HashMap();
        lock = new Object();

        this.callback = callback;
    }

    public final void stop() {
        running = false;
    }

    /**
     * Nulling thread does not interrupt the worker, whose loop ends once pending is empty.
     */
    public final void remove(String key) {
        synchronized (lock) {
            pending.remove(key);
            if (pending.size() == 0 && thread != null) {
                thread = null;
            }
        }
    }

    /**
     * A key already pending is ignored, so its first path stays queued.
     */
    public final void add(String key, String imgPath) {
        if (key == null || key.length() == 0){
            return;
        }

        if (pending.containsKey(key)){
            return;
        }

        synchronized (lock) {
            pending.put(key, imgPath);
        }

        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void replaceAll(HashMap itemsToAdd) {
        synchronized (lock) {
            pending.clear();
            pending.putAll(itemsToAdd);
        }
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        System.gc();
    }

    public final void setSize() {
        maxWidth = 130;
        maxHeight = 90;
    }

    /**
     * Adds a trailing slash when missing, so "/sd/app/tmpImage" becomes "/sd/app/tmpImage/", and
     * creates the directory named without that slash.
     */
    public final void setCacheDir(String dir) {
        cacheEnabled = true;
        this.cacheDir = dir;

        if (cacheDir.lastIndexOf("/") != cacheDir.length() - 1) {
            cacheDir += "/";
        }

        String dirStr = cacheDir.substring(0, cacheDir.length() - 1);
        File tmpDirFile = new File(dirStr);
        try {
            if (!tmpDirFile.exists() && !tmpDirFile.isDirectory()) {
                tmpDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clear() {
        synchronized (lock) {
            pending.clear();
            if (thread != null) {
                thread = null;
            }
        }
        System.gc();
    }

    @Override
    public final void run() {
        String key = null;
        String imgPath = null;
        File file = null;
        while (pending.size() != 0) {
            key = null;
            imgPath = null;
            try {
                BitmapDrawable bitmapDrawable;
                synchronized (lock) {
                    // Decoding happens while holding lock, so remove, replaceAll, clear and the
                    // locked part of add wait for the current decode.
                    key = (String)pending.keySet().iterator().next();
                    imgPath = (String)pending.get(key);
                    Bitmap bitmap = BitmapLoader.loadScaledBitmap(imgPath, maxWidth, maxHeight);
                    bitmapDrawable = new BitmapDrawable(bitmap);
                    pending.remove(key);
                }
                if (callback != null) {
                    if (cacheEnabled) {
                        // The cache name is "tmp_" plus the source's last path segment, so
                        // "/a/photo.png" gives cacheDir + "tmp_photo.png".
                        String filePath = "";
                        int index = imgPath.lastIndexOf("/");
                        if (index == -1) {
                            filePath = new StringBuilder(String.valueOf(cacheDir)).append("tmp_").append(imgPath).toString();
                        } else {
                            filePath = new StringBuilder(String.valueOf(cacheDir)).append("tmp_").append(imgPath.substring(index + 1)).toString();
                        }

                        file = new File(filePath);
                        if (file.exists()) {
                            if (callback != null && !running) {
                                callback.onImageLoaded(key, filePath, bitmapDrawable);
                                continue;
                            } else {
                                // While running, an existing cache file is kept and the image goes
                                // to a new name in the same directory with "ren_" and a random int
                                // before the file name, such as "ren_-42tmp_photo.png".
                                index = filePath.lastIndexOf("/");
                                String renameStr = "";
                                if (index == -1)
                                {
                                    renameStr = new StringBuilder("ren_").append(new Random().nextInt()).append(filePath).toString();
                                }
                                else
                                {
                                    renameStr = new StringBuilder(String.valueOf(filePath.substring(0, index + 1))).append("ren_").append(new Random().nextInt()).append(filePath.substring(index + 1)).toString();
                                }
                                filePath = renameStr;
                                file = new File(filePath);
                                file.createNewFile();
                            }
                        } else {
                            file.createNewFile();
                        }

                        try {
                            FileOutputStream fo = new FileOutputStream(file);
                            Bitmap tmp = bitmapDrawable.getBitmap();

                            // Any source path containing ".png", in any case, is saved as PNG;
                            // everything else is saved as JPEG, both at quality 100.
                            String tmpSourcePath = imgPath.toLowerCase();
                            if (tmpSourcePath.indexOf(".png") != -1) {
                                tmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
                            } else {
                                tmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                            }
                            fo.flush();
                            fo.close();

                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callback.onImageLoaded(key, filePath, bitmapDrawable);
                    } else {
                        callback.onImageLoaded(key, null, bitmapDrawable);
                    }
                }
                Thread.sleep(100);
            } catch (Exception e) {
                // On any failure the callback gets the key with no path and no drawable, so the
                // list cache still removes the item from its pending map.
                callback.onImageLoaded(key, null, null);
                e.printStackTrace();
            }
        }
        thread = null;
    }
}
