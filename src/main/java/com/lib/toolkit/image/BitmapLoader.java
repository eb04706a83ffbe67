/*
 * Turns an image file path into a Bitmap that fits a target box in two stages. decodeSampled reads
 * the file's bounds and decodes it subsampled to a size near the box, then loadScaledBitmap
 * shrinks that result with its aspect ratio kept. Both return null for an empty path or a
 * non-positive target size.
 */
package com.lib.toolkit.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapLoader {
    public static Bitmap loadScaledBitmap(String imgPath, int width, int height) {
        Bitmap bitmap = null;
        Bitmap bitmapTmp = decodeSampled(imgPath, width, height);
        if (bitmapTmp != null) {
            float scal = 0;
            int bitmapWidth = bitmapTmp.getWidth();
            int bitmapHeight = bitmapTmp.getHeight();
            float widthScal = 1.0f * width / bitmapWidth;
            float heightScal = 1.0f * height / bitmapHeight;
            // Scales only when the decoded bitmap is larger than the box in both directions;
            // otherwise it is returned as decoded. The smaller ratio is taken so both sides fit:
            // 166x100 into 130x90 gives ratios 0.78 and 0.9, so 0.78 is used and the result is
            // 130x78.
            if (width < bitmapWidth && height < bitmapHeight) {
                if (widthScal < heightScal) {
                    scal = widthScal;
                } else {
                    scal = heightScal;
                }
                int bmpWidth = (int)(bitmapWidth * scal);
                int bmpHeight = (int)(bitmapHeight * scal);
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmapTmp, bmpWidth, bmpHeight, true);
                    bitmapTmp.recycle();
                    bitmapTmp = null;
                } catch (Error e) {
                    bitmap = bitmapTmp;
                    e.printStackTrace();
                }
                System.gc();
            } else {
                bitmap = bitmapTmp;
            }
        }
        return bitmap;
    }

    public static Bitmap decodeSampled(String file, int width, int height) {
        Bitmap bitmap = null;
        if (file == null || file.length() == 0) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // This first pass only fills outWidth and outHeight; no pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapDrawable bitmapDrawable = null;
            bitmap = BitmapFactory.decodeFile(file, options);
            bitmapDrawable = new BitmapDrawable(bitmap);
            int w = options.outWidth;
            int h = options.outHeight;

            int sample = 1;
            if (w * h <= 0) {
                sample = 1;
            } else if (width * height <= 0) {
                sample = 1;
            } else {
                // For a 1000x600 file and a 130x90 box the ratios are 7.69 and 6.67, so sample
                // starts at 7; since 130*7=910 is below 1000 it drops to 6. A file smaller than
                // the box gives 0, which is raised to 1.
                float widthScal = 1.0f * w / width;
                float heightScal = 1.0f * h / height;
                if (widthScal >= heightScal) {
                    sample = (int)widthScal;
                } else {
                    sample = (int)heightScal;
                }
                if (width * sample < w) {
                    sample--;
                } else if (height * sample < h) {
                    sample--;
                }
                if (sample <= 0)
                    sample = 1;
            }
            options.inSampleSize = sample;
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
        } else {
            options.inSampleSize = 1;
        }
        bitmap = BitmapFactory.decodeFile(file, options);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        return bitmapDrawable.getBitmap();
    }
}
