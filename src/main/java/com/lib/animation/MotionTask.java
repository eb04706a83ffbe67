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
    timer.velocityX = (int) (timer.velocityX * .95f);
    timer.velocityY = (int) (timer.velocityY * .95f);
    if (timer.velocityX <= 0 && timer.velocityX >= 0) {
      timer.velocityX = timer.velocityX > 0 ? 1 : -1;
    }
    if (timer.velocityY <= 0 && timer.velocityY >= 0) {
      timer.velocityY = timer.velocityY > 0 ? 1 : -1;
    }
    if ((timer.velocityX == 1 || timer.velocityX == -1)
        && (timer.velocityY == 1 || timer.velocityY == -1)) {
      cancel();
      
      if (timer.listener != null){
        timer.listener.onSettled();
      } 
    }
  }
}
