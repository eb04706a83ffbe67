/*
 * Robolectric tests for ScaleableImageView and ViewChanger: views are laid out at 480x800 and
 * drawn on one shared canvas, and the tests check that the view never recycles a bitmap the caller
 * passed in, draws a plain ColorDrawable, starts no fling on a tap after a drag, and that a view
 * queued mid-transition is the one at index 0 when the next view is shown.
 */
package com.lib.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.jalsaRex.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	private ScaleableImageView view() {
		ScaleableImageView view = new ScaleableImageView(RuntimeEnvironment.getApplication(), null);
		// Without layout the view's width and height stay 0.
		view.layout(0, 0, 480, 800);
		return view;
	}

	/** A view showing bitmap at scale 1. */
	private ScaleableImageView showing(Bitmap bitmap) {
		ScaleableImageView view = view();
		view.setSourceBitmap(bitmap);
		view.draw(canvas);
		return view;
	}

	/** A decoded picture: immutable, as BitmapFactory gives it. */
	private static Bitmap picture() {
		// copy with isMutable false gives an immutable bitmap, the kind a decoded picture is.
		return Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	public void theCallersBitmapOutlivesANewImageAndTheView() throws Throwable {
		Bitmap first = picture();
		ScaleableImageView view = showing(first);
		// Replacing the image must leave the first bitmap unrecycled, and so must running finalize
		// below; the test declares Throwable because finalize does.
		view.setSourceBitmap(picture());
		assertFalse(first.isRecycled());

		Bitmap second = picture();
		showing(second).finalize();
		assertFalse(second.isRecycled());
	}

	@Test
	public void colourDrawableIsDrawn() {
		ScaleableImageView view = view();
		view.setImageDrawable(new ColorDrawable(Color.RED));
		view.draw(canvas);
	}

	@Test
	public void tapAfterADiagonalDragDoesNotFling() {
		ScaleableImageView view = showing(picture());
		// Down at (100,100), move 40 px each way to (140,140) and up make a diagonal drag; 480 ms
		// later a 50 ms tap at (200,200) must leave fling null.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 140, 140, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 140, 0));
		view.onTouchEvent(MotionEvent.obtain(500, 500, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.onTouchEvent(MotionEvent.obtain(500, 550, MotionEvent.ACTION_UP, 200, 200, 0));
		assertNull(view.fling);
	}

	@Test
	public void viewShownFromTheQueueIsTheNextToGo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewChanger changer = new ViewChanger(activity, null);
		activity.setContentView(changer);
		View list = new View(activity), detail = new View(activity), queued = new View(activity);
		changer.showView(list, true);
		changer.showView(detail, true);
		// asked for while the list gives way to the detail
		changer.showView(queued, true);
		// Waits for the transition to finish before asking for one more view.
		App.until(() -> changer.ready, 5000);
		changer.showView(new View(activity), true);
		assertSame(queued, changer.getChildAt(0));
	}
}
