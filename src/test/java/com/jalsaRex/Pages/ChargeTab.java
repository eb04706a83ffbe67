/*
 * Test helpers that open the charge tab by clicking its radio button, tell whether the account's
 * values have replaced the loading notice, and read the text of any view in the tab.
 */
package com.jalsaRex.Pages;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Activites.MainActivity;

/** Gets the tests of the charge tab to the tab, and reads what it shows. */
public final class ChargeTab {
	private ChargeTab() {
	}

	/** Opens the charge tab of the main screen, without waiting for the account's values. */
	public static View open(MainActivity main) {
		((RadioButton) main.findViewById(R.id.radiobtn_charge)).performClick();
		// The content's root view is the window's root, so later lookups search the whole screen
		// and not only the tab.
		return main.findViewById(R.id.scrollContent).getRootView();
	}

	/** Opens the charge tab and waits until the account's values are shown. */
	public static View shown(MainActivity main) {
		View tab = open(main);
		App.until(() -> loaded(tab), 15000);
		return tab;
	}

	/** The values are shown (not the loading notice). */
	public static boolean loaded(View tab) {
		// Both conditions must hold: the content is visible and the notice is gone.
		return tab.findViewById(R.id.scrollContent).getVisibility() == View.VISIBLE
				&& tab.findViewById(R.id.loadingView).getVisibility() == View.GONE;
	}

	public static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}
}
