/*
 * Shared steps for the main-tab tests. fix pushes a location through Robolectric's location
 * manager, and locateAt waits until the list fills. The other helpers find, count, tap and drag
 * the rows of the SimplePicList. The coordinate arrays are {latitude, longitude} pairs that the
 * tests pass to fix or locateAt.
 */
package com.jalsaRex.Pages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.widgets.SimplePicList;

import org.robolectric.RuntimeEnvironment;

/** Steps the main tab's tests share: log in as the seed account, give the device a fix, read the list. */
public final class MainTab {
	/** Near 宁夏路小区 (waiting for its check, no pictures) and 山东路家园 (one picture waiting), 300 m each. */
	public static final double[] QD_SOUTH = {36.0745, 120.3895};
	/** Among the 23 communities of 正阳新村 in 城阳区. */
	public static final double[] CHENGYANG = {36.3076, 120.3966};
	/** Near 泉城花园 in 济南. */
	public static final double[] JINAN = {36.6650, 117.0240};

	private MainTab() {
	}

	/** The device's network provider reports a fix at {latitude, longitude}. */
	public static void fix(double[] at) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(at[0]);
		location.setLongitude(at[1]);
		// Accuracy is 30 m. Both the wall-clock time and the elapsed-realtime stamp are set to
		// now, so the fix is not old by either clock.
		location.setAccuracy(30);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The shadow delivers the location to whatever listens on the network provider.
		shadowOf(manager).simulateLocation(location);
	}

	public static SimplePicList list(MainActivity main) {
		return (SimplePicList) main.findViewById(R.id.cityList);
	}

	/** The community rows the list holds (header and footer left out). */
	public static int rows(MainActivity main) {
		SimplePicList list = list(main);
		// getCount includes header and footer views: with one of each and 20 communities it
		// returns 22, giving 20.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Gives a fix and waits until the list holds rows. */
	public static void locateAt(MainActivity main, double[] at) {
		fix(at);
		// It waits up to 20 s for the fix to turn into rows, then 300 ms more for the list to
		// finish drawing them.
		App.until(() -> rows(main) > 0, 20000);
		App.run(300);
	}

	/** Taps the row of that community and waits for the detail page. */
	public static void openDetail(MainActivity main, String name) {
		SimplePicList list = list(main);
		View row = row(main, name);
		// The position comes from the row's view, and row is null for a name not on screen, so
		// callers open only visible rows.
		list.performItemClick(row, list.getPositionForView(row), 0);
		App.until(() -> main.findViewById(R.id.name).isShown(), 5000);
	}

	/** Drags the list down from its top and lets go, as a user pulls it to refresh. */
	public static void pullDown(MainActivity main) {
		SimplePicList list = list(main);
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px from the top. The move carries nine batched points from y = 100 to
		// 420 in steps of 40, each timed at 10 ms plus its y after the start. The finger lifts at
		// 420 at 600 ms, a drag of 410 px in all.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0);
		for (int y = 100; y <= 420; y += 40) {
			move.addBatch(t + 10 + y, 100, y, 1, 1, 0);
		}
		list.dispatchTouchEvent(move);
		// 200 ms passes between the drag and the release.
		App.run(200);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 420, 0));
	}

	public static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The row view showing the community of that name, or null when it is not on screen. */
	public static View row(MainActivity main, String name) {
		ViewGroup list = list(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.title);
			// The whole title text must match exactly.
			if (title instanceof TextView && name.equals(((TextView) title).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
