/*
 * Walks the capture tests through the app's screens as a user would. A shot is made in three
 * steps: open a community's camera screen from the main screen, let the camera answer, and then
 * press one of the screen's choices. store and restart reach the application's current
 * controllers, and restart replaces them with new ones. The list helpers find the waiting-list
 * page and its rows by their visible texts. Every step runs queued work or polls, so callers can
 * assert straight after.
 */
package com.jalsaRex.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Pages.WaitUploadListView;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.lib.camera.CaptureCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Gets the capture tests to the camera screen of a community and through a shot, as the user does. */
public final class CaptureSteps {
	private CaptureSteps() {
	}

	/**
	 * Opens the detail page of a community and presses its capture button. The community list does not list the
	 * communities yet, so the row's tap is made through the list's callback and the page is given the name the row
	 * shows.
	 */
	public static CaptureActivity openCamera(MainActivity main, String id, String name) throws InterruptedException {
		// a second at least between shots: pictures are named by the second of the clock
		Thread.sleep(1000);
		new MainCommDetailListener(main).accept(id);
		// Queued work is run so the detail page is up before its name view is written and its
		// capture button pressed.
		App.run(300);
		((TextView) main.findViewById(R.id.name)).setText(name);
		main.findViewById(R.id.captureBtn).performClick();
		return App.waitFor(CaptureActivity.class);
	}

	/** The camera answers with a 1600x1200 picture; returns once the screen shows it (its wait dialog has gone). */
	public static void shoot(CaptureActivity capture) throws Exception {
		App.takePicture(1, 1600, 1200);
		// Right after the camera answers, the latest dialog is the screen's wait dialog. Its
		// closing marks the shot as shown, polled for up to 15000 ms.
		Dialog wait = ShadowDialog.getLatestDialog();
		App.until(() -> !wait.isShowing(), 15000);
	}

	/** Takes a picture of a community and keeps it in the waiting list; returns to the main screen. */
	public static MainActivity keep(MainActivity main, String id, String name) throws Exception {
		// The count is taken first, so the wait below looks for one more picture than before and
		// still works when pictures are already kept.
		int count = store().countPictures();
		CaptureActivity capture = openCamera(main, id, name);
		shoot(capture);
		capture.findViewById(R.id.reCaptureBtn).performClick();
		MainActivity back = App.waitFor(MainActivity.class);
		App.until(() -> store().countPictures() == count + 1, 15000);
		return back;
	}

	/** The bytes a screen's saved state takes in a parcel, as the system sends it. */
	public static int parcelled(Bundle state) {
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		// The size is read before the parcel is recycled back to its pool.
		int size = parcel.dataSize();
		parcel.recycle();
		return size;
	}

	public static CaptureCache store() {
		// The store is looked up on every call, so after restart it is the new controllers' store.
		return PhotoCollectionApplication.getInstance(RuntimeEnvironment.getApplication()).controllerFactory
				.getController(CaptureController.class).getCaptureStore();
	}

	/**
	 * Leaves the app from the main screen (Back to the community list, Back, confirm), lets its exit work finish,
	 * then starts it again with fresh controllers on the same device storage, as the next launch does.
	 */
	public static MainActivity restart(App.Server server, MainActivity main) {
		PhotoCollectionApplication app = (PhotoCollectionApplication) RuntimeEnvironment.getApplication();
		// The first Back leaves the detail page for the community list. The 300 ms lets that
		// switch finish before the second Back asks to exit, and its positive button confirms.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.run(300);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The application's mapManager becoming null is what this helper takes as the end of the
		// exit work.
		App.until(() -> app.mapManager == null, 15000);
		// The factory is dropped before onCreate runs again, so the steps that follow use new
		// controllers over the same stored files.
		app.controllerFactory = null;
		app.onCreate();
		return App.logIn();
	}

	/** Opens the waiting-list tab of the main screen. */
	public static WaitUploadListView openWaitingList(MainActivity main) {
		main.findViewById(R.id.radiobtn_waitsend).performClick();
		App.run(300);
		return shown(main.getWindow().getDecorView());
	}

	/**
	 * Searches depth first for the first WaitUploadListView that is shown. A hidden one gives
	 * null, so the search goes on to its siblings.
	 */
	private static WaitUploadListView shown(View view) {
		if (view instanceof WaitUploadListView) {
			return view.isShown() ? (WaitUploadListView) view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WaitUploadListView found = shown(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows a list shows, each as its texts. */
	public static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<>();
		// Only the rows laid out as child views are read, not every item the adapter holds.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(App.texts(list.getChildAt(i)));
		}
		return rows;
	}

	public static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// A row is matched by its first text. If no row matches, the AssertionError lists the
			// rows that are there.
			if (App.texts(list.getChildAt(i)).get(0).equals(title)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title + " in " + rows(list));
	}

	public static void tap(ListView list, String title) {
		View row = row(list, title);
		// The child index is passed as the position, which matches the adapter position only while
		// the list shows its first item at the top.
		list.performItemClick(row, list.indexOfChild(row), 0);
		App.run(300);
	}
}
