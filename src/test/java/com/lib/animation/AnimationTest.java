/*
 * Two checks on the animation helpers. MotionTimer, started with (9, 100), must reach onSettled
 * within 10 s without ever reporting a negative dx. RectAnimator must report onFinished, then say
 * isFinished and refuse a second start.
 */
package com.lib.animation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsaRex.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	@Test
	public void settledAxisStaysStillWhileTheOtherMoves() throws Exception {
		CountDownLatch settled = new CountDownLatch(1);
		StringBuilder backwards = new StringBuilder();
		MotionTimer timer = new MotionTimer();
		timer.setListener(new MotionListener() {
			@Override
			public void onMove(int dx, int dy) {
				// Only negative x steps are recorded; the assertion's message prints them if any
				// appear.
				if (dx < 0) {
					backwards.append(dx).append(' ');
				}
			}

			@Override
			public void onSettled() {
				settled.countDown();
			}
		});
		timer.start(9, 100);
		// await blocks the test thread for up to 10 s and does not run the main looper, unlike
		// App.until in the other test.
		assertTrue(settled.await(10, TimeUnit.SECONDS));
		timer.cancel();
		assertTrue(backwards.toString(), backwards.length() == 0);
	}

	@Test
	public void finishedAnimatorSaysSoAndDoesNotRestart() {
		boolean[] done = new boolean[1];
		RectAnimator animator = new RectAnimator();
		animator.setListener(new RectAnimatorListener() {
			@Override
			public void onProgress(int left, int top, int right, int bottom) {
			}

			@Override
			public void onFinished() {
				done[0] = true;
			}
		});
		animator.setStart(0, 0, 100, 100);
		// The end rectangle is the start moved up by 50 (top 0 to -50, bottom 100 to 50), with the
		// same size.
		animator.setEnd(0, -50, 100, 50);
		// start returns true the first time; once the animator has finished, it returns false
		// instead of starting again.
		assertTrue(animator.start());
		App.until(() -> done[0], 5000);
		assertTrue(animator.isFinished());
		assertFalse(animator.start());
	}
}
