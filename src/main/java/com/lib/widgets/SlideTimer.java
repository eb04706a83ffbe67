/*
 * Drives a MyCheckBox thumb. start picks a per-tick step toward the right edge when checked, or
 * toward zero when not, then schedules a SlideTask every 20 ms. stop cancels the whole Timer,
 * after which java.util.Timer refuses new schedules.
 */
package com.lib.widgets;

import java.util.Timer;

final class SlideTimer extends Timer {
	final MyCheckBox checkBox;

	SlideTimer(MyCheckBox owner) {
		super();
		checkBox = owner;
	}

	boolean running = false;

	private byte period = 20;

	int step = 0;

	SlideTimer(MyCheckBox owner, byte marker) {
		this(owner);
	}

	public final void start() {
		if (running) {
			return;
		}

		running = true;

		if (checkBox.isChecked()) {
			// 100 / period is 5 ticks, so width 100 and thumbX 40 give a step of 60 / 5 = 12; a
			// step under 1 is raised to 1 so the thumb keeps moving.
			step = (int) ((checkBox.getWidth() - checkBox.thumbX) / (100 / period));

			if (step <= 0) {
				step = 1;
			}
		} else {
			step = (int) (-checkBox.thumbX / (100 / period));

			if (step >= 0) {
				step = -1;
			}
		}

		this.schedule(new SlideTask(this), 0, period);
	}

	public final void stop() {
		if (running) {
			running = false;
			this.cancel();
		}
	}
}
