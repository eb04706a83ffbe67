/*
 * Timer step for a sliding checkbox thumb: while its SlideTimer is running, each run logs the
 * timer, adds the timer's step to the checkbox's thumbX and requests a redraw from the timer
 * thread.
 */
package com.lib.widgets;

import android.util.Log;

import java.util.TimerTask;

final class SlideTask extends TimerTask {
	final SlideTimer owner;

	SlideTask(SlideTimer timer) {
		super();
		owner = timer;
	}

	@Override
	public final void run() {
		if (!owner.running) {
			return;
		}

		Log.v("timer", owner.toString());

		MyCheckBox checkBox = owner.checkBox;
		checkBox.thumbX = checkBox.thumbX + owner.step;
		owner.checkBox.postInvalidate();
	}
}
