/*
 * Receives MotionTimer ticks: onMove once per step, onSettled once both velocities reach zero.
 */
package com.lib.animation;

public interface MotionListener {
  void onMove(int dx, int dy);

  void onSettled();
}
