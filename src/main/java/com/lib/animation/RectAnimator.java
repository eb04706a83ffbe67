/*
 * Animates a rectangle from a start position to an end position on a background AsyncTask thread.
 * setStart and setEnd fix the two rectangles, and start computes a per-frame increment for each
 * edge and executes the task. animate advances and publishes each frame, and the listener gets
 * onProgress for each frame and onFinished at the end, both on the UI thread. stop ends the loop
 * early.
 */
package com.lib.animation;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

/**
 * <p>
 * 区域渐变器(支持任意二个矩形间的动画渐变)
 * <p>
 * 要定义的动画总帧数缺省为25帧/每秒
 */
public final class RectAnimator extends AsyncTask {
  private boolean             running  = false;
  private RectAnimatorListener listener = null;
  private Rect                startRect, endRect;
  private RectF               currentRect, step;
  private short               steps;                               // total
  // steps required
  private short               delay;                               // delay
  // between
  // steps
  // for animation
  private boolean             finished;

  public RectAnimator() {
    startRect = null;
    endRect = null;
    currentRect = null;
    step = null;
    steps = 25;
    delay = 0;
    finished = false;
  }

  // 判断当前的整型大小是否已经接近或者达到要动画至的目标值
  private static boolean reached(int start, int end, float step) {
    // Direction comes from start versus end: for 10 to 50 the edge is done once it is at least 50,
    // and for 50 to 10 once it is at most 10. Equal ends count as reached on the first frame.
    return (end >= start) ? (step >= end) : (step <= end);
  }

  private Void animate() {
    boolean left = true, top = true, right = true, bottom = true;

    // Each edge moves on its own and is clamped to its exact end value when reached, so float
    // rounding never overshoots. The loop ends when all four edges are done or running is cleared.
    while (running && (left || top || right || bottom)) {
      if (left) {
        currentRect.left += step.left;
        if (reached(startRect.left, endRect.left, currentRect.left)) {
          currentRect.left = endRect.left;
          left = false;
        }
      }
      if (top) {
        currentRect.top += step.top;
        if (reached(startRect.top, endRect.top, currentRect.top)) {
          currentRect.top = endRect.top;
          top = false;
        }
      }
      if (right) {
        currentRect.right += step.right;
        if (reached(startRect.right, endRect.right, currentRect.right)) {
          currentRect.right = endRect.right;
          right = false;
        }
      }
      if (bottom) {
        currentRect.bottom += step.bottom;
        if (reached(startRect.bottom, endRect.bottom, currentRect.bottom)) {
          currentRect.bottom = endRect.bottom;
          bottom = false;
        }
      }

      // The Integer[] is passed as the varargs array itself, so onProgressUpdate can cast values
      // back to Integer[].
      publishProgress(new Integer[] { (int) currentRect.left, (int) currentRect.top,
          (int) currentRect.right, (int) currentRect.bottom });
      try {
        Thread.sleep(delay);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // From here on, setStart, setEnd and start all refuse new work.
    finished = true;

    return null;
  }

  /**
   * 设置起始矩形位置
   * */
  public final void setStart(int left, int top, int right, int bottom) {
    if (!finished) {
      if (startRect == null) {
        startRect = new Rect(left, top, right, bottom);
      } else {
        startRect.set(left, top, right, bottom);
      }
    }
  }

  public final boolean isFinished() {
    return finished;
  }

  public final void setListener(RectAnimatorListener l) {
    listener = l;
  }

  public final void setEnd(int left, int top, int right, int bottom) {
    if (!finished) {
      if (endRect == null) {
        endRect = new Rect(left, top, right, bottom);
      } else {
        endRect.set(left, top, right, bottom);
      }
    }
  }

  public final synchronized boolean start() {
    if (!finished && startRect != null && endRect != null) {
      // With the default 25 steps the delay is 40 ms, and an edge going from 0 to 100 moves 4
      // pixels a frame, about one second in total. The delay is never below 5 ms.
      delay = (short) (1000 / steps);
      if (delay < 5) {
        delay = 5;
      }

      currentRect = new RectF(startRect.left, startRect.top, startRect.right, startRect.bottom);

      step = new RectF();

      step.left = (float) ((endRect.left - startRect.left) * 1.0 / steps);
      step.right = (float) ((endRect.right - startRect.right) * 1.0 / steps);
      step.top = (float) ((endRect.top - startRect.top) * 1.0 / steps);
      step.bottom = (float) ((endRect.bottom - startRect.bottom) * 1.0 / steps);

      running = true;
      // An AsyncTask can be executed only once, so each instance animates at most once.
      execute((Object[]) null);

      return true;
    }

    return false;
  }

  public final void stop() {
    // Clearing running ends the loop after the current frame; cancel(true) interrupts the sleep,
    // whose exception is only printed.
    running = false;
    super.cancel(true);
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return animate();
  }

  @Override
  protected final void onCancelled() {
    // After a cancel, onPostExecute is not called, so onFinished never fires; finished is cleared
    // instead.
    finished = false;
    super.onCancelled();
  }

  @Override
  protected final void onProgressUpdate(Object... values) {
    Integer[] intValues = (Integer[]) values;
    if (listener != null && intValues != null && intValues.length >= 4) {
      listener.onProgress(intValues[0], intValues[1], intValues[2], intValues[3]);
    }
    super.onProgressUpdate(intValues);
  }

  @Override
  protected final void onPostExecute(Object result) {
    Void nullObject = (Void) result;
    if (listener != null) {
      listener.onFinished();
    }
    super.onPostExecute(nullObject);
  }
}
