/*
 * Shows a bitmap that can be dragged with one finger, zoomed by pinching with two and flung on
 * release. The bitmap comes from setSourceBitmap or, if none was given, from a BitmapDrawable set
 * through the ordinary ImageView setters. updateScaledBitmap keeps a scaled copy at the current
 * scale, and draw paints that copy at offsetX/offsetY after clamping them. onTouchEvent either
 * moves the offsets or changes the scale and rebuilds the copy, and a release can start a
 * MotionTimer whose ImageViewGestureListener keeps moving the offsets. Every image setter first
 * calls reset, which drops both bitmaps and stops any fling.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lib.animation.MotionListener;
import com.lib.animation.MotionTimer;

import dalvik.system.VMRuntime;

/**
 * An ImageView that can be dragged, flung and pinch-zoomed.
 */
public class ScaleableImageView extends ImageView {

	/**
	 * Upper bound for pinch zoom; each fresh build in updateScaledBitmap sets it to 1, so a pinch
	 * can shrink the image but not enlarge it past the bitmap's own size.
	 */
	private float maxScale = 3.0f;
	/**
	 * Lower bound for pinch zoom, replaced on each fresh build by the smaller of 240/width and
	 * 320/height of the source, so the smallest copy fits in 240 by 320; e.g. a 1200 by 800 bitmap
	 * gives min(0.2, 0.4) = 0.2.
	 */
	private float minScale = 0.5f;
	private float scale = 1.0f;
	/**
	 * Top-left corner of the scaled copy in view coordinates; package-visible so
	 * ImageViewGestureListener can move it during a fling.
	 */
	float offsetX = 0.0f;
	float offsetY = 0.0f;
	private Bitmap sourceBitmap = null;
	/**
	 * May be the very object sourceBitmap refers to, so each recycle first checks identity.
	 */
	private Bitmap scaledBitmap = null;
	/**
	 * downX/downY hold the last touch point, and deltaX/deltaY hold the last one-finger step,
	 * whose size decides on release whether a fling starts.
	 */
	private float downX = 0, downY = 0, deltaX = 0, deltaY = 0; // 拖曳專用
	/**
	 * Running fling, or null; ACTION_UP starts one only when this is null, and cancelFling clears
	 * it.
	 */
	MotionTimer fling = null;
	private float lastSpacing = 0;
	/**
	 * Finger count of the previous event; when it differs, the current event only takes new
	 * reference values, so a change of fingers does not make the image jump.
	 */
	private int lastPointerCount = 0;
	/**
	 * View area at the last full build; 0 (after construction or setSourceBitmap) makes the next
	 * draw rebuild the copy and centre it.
	 */
	private int cachedArea = 0;
	/**
	 * True until a copy has been built since the last reset, which steers updateScaledBitmap into
	 * its centring path.
	 */
	private boolean needsRescale = true;

	static {
		// Runs once when the class loads, asking the Dalvik runtime for a minimum heap of 7 * 1024
		// * 1024 bytes before any bitmap is scaled.
		VMRuntime.getRuntime().setMinimumHeapSize((long) (7 * 1024 * 1024));
	}

	public ScaleableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the distance from pointer 0 to the nearest other pointer, or 0 with fewer than two;
	 * e.g. pointers at (0,0), (30,40) and (100,0) give min(50, 100) = 50.
	 */
	private static float getPointerSpacing(MotionEvent motionEvent) {
		float result = 0;
		int pointerCount = motionEvent.getPointerCount();

		if (pointerCount <= 1) {
			return result;
		}

		float smallestDistance = 9999;
		float reference1X = motionEvent.getX(0);
		float reference1Y = motionEvent.getY(0);

		for (int i = 1; i < pointerCount; i++) {
			float secondX = motionEvent.getX(i);
			float secondY = motionEvent.getY(i);
			float dis = (float) Math.sqrt(Math.pow((secondX - reference1X), 2) + Math.pow(secondY - reference1Y, 2));
			if (dis < smallestDistance) {
				smallestDistance = dis;
			}
		}
		result = smallestDistance;

		return result;
	}

	/**
	 * Frees the old copy, then takes one of two paths. With no source yet, or with needsRescale
	 * set, it does a fresh build that resets scale to 1 and centres the copy. Otherwise it
	 * rebuilds at the current scale and leaves the offsets alone. It returns without a copy when
	 * no BitmapDrawable is set.
	 */
	private synchronized void updateScaledBitmap() {

		if (scaledBitmap != null) {
			// The source belongs to the caller or to the drawable, so only a separate copy is
			// recycled.
			if (scaledBitmap != sourceBitmap) {
				scaledBitmap.recycle();
			}
			scaledBitmap = null;
		}

		if (sourceBitmap == null || needsRescale) {

			if (sourceBitmap == null) {
				// Only a BitmapDrawable is scaled here. With any other drawable, or none, draw
				// falls back to the plain ImageView drawing.
				Drawable drawable = getDrawable();
				if (!(drawable instanceof BitmapDrawable)) {
					return;
				}
				sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
			}

			if (sourceBitmap != null) {
				final Rect frame = new Rect();
				getGlobalVisibleRect(frame);

				float wRatio = (float) (1300.0 / sourceBitmap.getWidth());
				float hRatio = (float) (1500.0 / sourceBitmap.getHeight());
				if (hRatio > wRatio) {
					maxScale = hRatio;
				} else {
					maxScale = wRatio;
				}

				float wRatio2 = (float) (240.0 / sourceBitmap.getWidth());
				float hRatio2 = (float) (320.0 / sourceBitmap.getHeight());

				if (hRatio2 < wRatio2) {
					minScale = hRatio2;
				} else {
					minScale = wRatio2;
				}

				// A fresh build starts at scale 1, with the copy at the bitmap's own size.
				maxScale = 1.0f;
				scale = 1.0f;

				if (scale > maxScale) {
					scale = maxScale;
				}

				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
						matrix, true);

				// center the freshly scaled bitmap
				offsetX = getWidth() - scaledBitmap.getWidth() >> 1;
				offsetY = getHeight() - scaledBitmap.getHeight() >> 1;

				needsRescale = false;
				return;
			}
		}

		if (sourceBitmap == null) {
			scaledBitmap = null;
		} else {
			// Pinch path: the copy is rebuilt at the new scale while the offsets stay, so the
			// image grows or shrinks around its top-left corner.
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
					matrix, true);

			needsRescale = false;
		}
	}

	/**
	 * Returns to the state before any image: no fling, offsets 0, scale 1, no source and no copy,
	 * with needsRescale set so the next build centres again. The source is only let go, not
	 * recycled.
	 */
	private synchronized void reset() {
		cancelFling();
		offsetX = 0.0f;
		offsetY = 0.0f;
		scale = 1.0f;

		if (sourceBitmap != null) {
			// At scale 1 the scaled copy can be the source itself, which is not this view's to
			// recycle.
			if (scaledBitmap == sourceBitmap) {
				scaledBitmap = null;
			}
			sourceBitmap = null;
		}
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		needsRescale = true;

	}

	/**
	 * Stops the fling if one runs and does nothing otherwise; the listener calls it when the fling
	 * settles, and draw calls it at the limits.
	 */
	final void cancelFling() {
		if (fling != null) {
			fling.cancel();
			fling = null;
		}
	}

	/**
	 * Sets the source bitmap and schedules a redraw.
	 *
	 * @param bm
	 */
	public final void setSourceBitmap(Bitmap bm) {
		reset();

		sourceBitmap = bm;
		// Zero makes the next draw rebuild and centre the copy for this bitmap; this view does not
		// recycle the source, so bitmaps passed here stay the caller's to free.
		cachedArea = 0;
		this.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {

		int width = getWidth();
		int height = getHeight();

		// Until a source exists, each draw tries to take one from the current drawable.
		if (null == sourceBitmap) {
			updateScaledBitmap();
		}

		// The copy is rebuilt and centred only on the first draw after construction or
		// setSourceBitmap, when the view's size is known.
		if (0 == cachedArea) {
			cachedArea = width * height;
			updateScaledBitmap();

			if (null != scaledBitmap) {
				// The shift halves the size difference; e.g. width 480 with a 300-wide copy gives
				// (480 - 300) >> 1 = 90, and with a 600-wide copy gives -60.
				offsetX = width - scaledBitmap.getWidth() >> 1;
				offsetY = height - scaledBitmap.getHeight() >> 1;
			}
		}

		// With no copy, the view falls back to plain ImageView drawing and any fling stops.
		if (null == scaledBitmap) {
			cancelFling();
			super.draw(canvas);
		} else {

			int scaledWidth = scaledBitmap.getWidth();
			int scaledHeight = scaledBitmap.getHeight();
			// Keeps a third of the view's width and height covered by the copy when the copy is
			// that large; e.g. width 480 with a 600-wide copy allows offsetX from 160 - 600 = -440
			// up to 320.
			int horizontalMinOffset = (width / 3) - scaledWidth;
			int horizontalMaxOffset = width * 2 / 3;
			int verticalMinOffset = (height / 3) - scaledHeight;
			int verticalMaxOffset = height * 2 / 3;
			boolean reachHorizontalLimit = false;
			boolean reachVerticalLimit = false;

			if (offsetX <= horizontalMinOffset) {
				offsetX = horizontalMinOffset;
				reachHorizontalLimit = true;
			} else if (offsetX >= horizontalMaxOffset) {
				offsetX = horizontalMaxOffset;
				reachHorizontalLimit = true;
			}

			if (offsetY <= verticalMinOffset) {
				offsetY = verticalMinOffset;
				reachVerticalLimit = true;
			} else if (offsetY >= verticalMaxOffset) {
				offsetY = verticalMaxOffset;
				reachVerticalLimit = true;
			}

			// the fling stops only once both axes are at a limit
			if (reachHorizontalLimit && reachVerticalLimit) {
				cancelFling();
			}

			// super.draw is skipped on this path, so the background is drawn here before the
			// bitmap.
			Drawable drawable = getBackground();
			if (null != drawable) {
				drawable.draw(canvas);
			}

			if (scaledBitmap != sourceBitmap) {
				canvas.drawBitmap(scaledBitmap, offsetX, offsetY, new Paint());
			} else {
				canvas.drawBitmap(scaledBitmap, offsetX, offsetY, new Paint());
			}

		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (null != sourceBitmap) {
			// As in reset, a scaled copy that is the source itself is not recycled.
			if (scaledBitmap == sourceBitmap) {
				scaledBitmap = null;
			}
			sourceBitmap = null;

		}
		if (null != scaledBitmap) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		super.finalize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK drops the pointer index, and only DOWN, MOVE and UP are handled, so a finger
		// that is added or lifted is noticed on the next MOVE through lastPointerCount.
		int eAction = event.getAction() & MotionEvent.ACTION_MASK;

        switch (eAction) {
            case MotionEvent.ACTION_DOWN:
                cancelFling();
                downX = event.getX();
                downY = event.getY();
                // A new press starts without the last step of an earlier drag.
                deltaX = 0;
                deltaY = 0;
                lastPointerCount = 1;
                lastSpacing = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();

                if (pointerCount == 1) {
                    float x = event.getX();
                    float y = event.getY();

                    // The first one-finger event after a pinch only rebases the reference point.
                    if (lastPointerCount != pointerCount) {
                        downX = x;
                        downY = y;

                    } else {
                        // The image follows the finger, and the step is kept for a possible fling.
                        offsetX = offsetX + (x - downX);
                        offsetY = offsetY + (y - downY);
                        deltaX = x - downX;
                        deltaY = y - downY;
                        downX = x;
                        downY = y;
                        this.postInvalidate();
                    }
                    lastSpacing = 0;

                } else if (pointerCount != lastPointerCount) {
                    lastPointerCount = pointerCount;
                    lastSpacing = getPointerSpacing(event);

                } else {
                    float spacing = getPointerSpacing(event);
                    float delta = spacing - lastSpacing;
                    delta = delta * 0.0035f;
                    float posd = Math.abs(delta);

                    // Each pixel of spacing change moves the scale by 0.0035, so fingers 100 px
                    // further apart give +0.35. Steps under 0.008 (about 2.3 px) are ignored and
                    // the baseline is kept, so slow pinches add up. Steps of 0.5 or more (about
                    // 143 px) are dropped.
                    if (posd >= 0.008f && posd < 0.5f) {
                        float originalScale = scale;

                        // If rebuilding throws, the copy is discarded and rebuilt at the previous
                        // scale.
                        try {
                            scale = scale + delta;
                            if (scale < minScale) {
                                scale = minScale;
                            }

                            if (scale > maxScale) {
                                scale = maxScale;
                            }

                            updateScaledBitmap();
                            this.postInvalidate();

                        } catch (Exception e) {
                            if (scaledBitmap != null) {
                                scaledBitmap.recycle();
                            }

                            scaledBitmap = null;
                            scale = originalScale;
                            updateScaledBitmap();
                            this.postInvalidate();
                            e.printStackTrace();
                        }
                        lastSpacing = spacing;
                    }
                }
                lastPointerCount = pointerCount;
                break;

            case MotionEvent.ACTION_UP:
                pointerCount = event.getPointerCount();

                if (pointerCount <= 1) {
                    // A fling starts only when the last step exceeded 5 px on both axes, at 1.6
                    // times that step truncated to int; e.g. a last step of (12, -8) starts it
                    // with (19, -12).
                    if (Math.abs(deltaX) > 5.0 && Math.abs(deltaY) > 5.0) {
                        if (fling == null) {
                            fling = new MotionTimer();
                            fling.setListener(panListener);
                            fling.start((int) (deltaX * 1.6f), (int) (deltaY * 1.6f));
                        }


					}
					lastPointerCount = 0;
				}
				lastPointerCount = pointerCount;
				lastSpacing = getPointerSpacing(event);
				break;
		}

		return true;
	}

	/**
	 * Shared by every fling this view starts; it moves the offsets through
	 * ImageViewGestureListener.
	 */
	public MotionListener panListener = new ImageViewGestureListener(this);

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Each setter drops the current bitmaps and fling first; if the drawable it sets is a
		// BitmapDrawable, the next draw takes it as the source.
		reset();
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		reset();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		reset();
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		reset();
		super.setImageURI(uri);
	}

}
