/*
 * Timer that runs a MotionTask every 18 ms from start, which decays the shared velocityX and
 * velocityY until both reach zero.
 */
package com.lib.animation;

import java.util.Timer;

public final class MotionTimer extends Timer {
  int velocityX    = 0;
  int velocityY    = 0;
  private int period      = 100;
  private boolean stopped     = false;
  MotionListener listener = null;

  public final void start(int x, int y) {
    if (!stopped) {
      period = 18;
      velocityX = x;
      velocityY = y;
      schedule(new MotionTask(this), 0, period);
    }
  }

  public final void setListener(MotionListener l) {
    listener = l;
  }

}
