/*
 * One timer tick of a decaying motion: reports the current velocity, shrinks it, and cancels
 * itself once both axes are zero.
 */
package com.lib.animation;

import java.util.TimerTask;

final class MotionTask extends TimerTask {
  final MotionTimer timer;

  MotionTask(MotionTimer t) {
    timer = t;
  }

  @Override
  public final void run() {
    if (timer.listener != null){
      timer.listener.onMove(timer.velocityX, timer.velocityY);
    }    
    // Each tick keeps 95%, truncated toward zero; below 20 that means one less per tick (19 gives
    // 18.05, so 18), and values from -1 to 1 snap to 0.
    timer.velocityX = (int) (timer.velocityX * .95f);
    timer.velocityY = (int) (timer.velocityY * .95f);
    if (timer.velocityX <= 1 && timer.velocityX >= -1) {
      timer.velocityX = 0;
    }
    if (timer.velocityY <= 1 && timer.velocityY >= -1) {
      timer.velocityY = 0;
    }
    if (timer.velocityX == 0 && timer.velocityY == 0) {
      cancel();
      
      if (timer.listener != null){
        timer.listener.onSettled();
      } 
    }
  }
}
