package com.lib.animation;

/**
 * <p>
 * 区域动画渐变器监听事件(对于onFinished, 当前返回的是与UI交互的线程)
 */
public interface RectAnimatorListener {
  /** 需要注意到这个是和UI交互的线程回调函数 */
  void onFinished();

  /** 需要注意到这个是和UI交互的线程回调函数 */
  void onProgress(int left, int top, int right, int bottom);
}
