/*
 * Opens the system tab by its radio button and finds the shown SystemPage by walking the window's
 * views. restart rebuilds the app's controllers and logs in again, so tests can check what was
 * kept in storage.
 */
package com.jalsaRex.Pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Activites.MainActivity;

import org.robolectric.RuntimeEnvironment;

/** Gets the tests of the system tab to the main screen, as the seed account, and to the tab. */
public final class SystemTab {
	private SystemTab() {
	}

	/** Opens the system tab of the main screen. */
	public static SystemPage open(MainActivity main) {
		((RadioButton) main.findViewById(R.id.radiobtn_system)).performClick();
		App.run(100);
		return find(main.getWindow().getDecorView());
	}

	private static SystemPage find(View view) {
		// The walk is depth-first: the first SystemPage that is shown wins, and null means none is
		// on screen.
		if (view instanceof SystemPage && view.isShown()) {
			return (SystemPage) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SystemPage page = find(((ViewGroup) view).getChildAt(i));
				if (page != null) {
					return page;
				}
			}
		}
		return null;
	}

	/** Starts the app again with fresh controllers on the same device storage, as after a restart. */
	public static MainActivity restart(App.Server server) {
		PhotoCollectionApplication app = (PhotoCollectionApplication) RuntimeEnvironment.getApplication();
		// The factory is cleared before initialize, and nothing here clears shared preferences or
		// files, so only stored state carries over.
		app.controllerFactory = null;
		app.initialize();
		return App.logIn();
	}
}
