/*
 * Receives fling steps for a ScaleableImageView: each move adds the step to the view's offsets and
 * schedules a redraw, where draw clamps them; settling cancels the view's fling.
 */
package com.lib.widgets;

import com.lib.animation.MotionListener;

final class ImageViewGestureListener implements MotionListener {

	final ScaleableImageView view;

	ImageViewGestureListener(ScaleableImageView imageView) {
		super();
		this.view = imageView;
	}

	@Override
	public final void onSettled() {
		view.cancelFling();
	}

	@Override
	public final void onMove(int dx, int dy) {
		view.offsetX = view.offsetX + dx;
		view.offsetY = view.offsetY + dy;
		view.postInvalidate();
	}
}
