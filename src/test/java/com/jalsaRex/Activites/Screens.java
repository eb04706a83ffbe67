/*
 * Holds the steps the activity tests build on. loginScreen launches the app and waits for
 * LoginActivity; logIn types into the two fields and clicks login; logInToMain does both and then
 * waits for MainActivity. collection and listeners reach app-wide controllers through the
 * application of the activity in front, so they need an activity on screen. dialogSaying polls
 * Robolectric's shown dialogs and, on timeout, lists every dialog in the failure message.
 */
package com.jalsaRex.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.lib.framework_controller.controller.Controller;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import server.Store;

/** Steps the account tests share: reaching the login screen, logging in, finding a dialog by its text. */
final class Screens {
	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private Screens() {
	}

	static LoginActivity loginScreen() {
		App.launch();
		return App.waitFor(LoginActivity.class);
	}

	static void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.uerEdit)).setText(user);
		((EditText) login.findViewById(R.id.passEdit)).setText(password);
		// No waiting here; callers wait for whatever screen the outcome should open.
		login.findViewById(R.id.btn_homepage_login).performClick();
	}

	/** Logs in from a fresh launch and waits for the main screen. */
	static MainActivity logInToMain(Store store, String user, String password) {
		return logInToMain(loginScreen(), store, user, password);
	}

	static MainActivity logInToMain(LoginActivity login, Store store, String user, String password) {
		logIn(login, user, password);
		return App.waitFor(MainActivity.class);
	}

	static CollectionController collection() {
		// Reached through App.front(), so an activity must be in front when this is called.
		return PhotoCollectionApplication.getInstance(App.front()).controllerFactory.getController(CollectionController.class);
	}

	/** The showing alert dialog whose message contains text, waiting for it up to 15 s. */
	static AlertDialog dialogSaying(String text) {
		// A one-slot array lets the lambda keep what it finds, since a captured local must be
		// effectively final.
		AlertDialog[] found = new AlertDialog[1];
		try {
			App.until(() -> {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// The loop keeps scanning after a match, so when several showing dialogs
					// match, the last one in the shown list wins.
					if (d.isShowing() && d instanceof AlertDialog && message(d).contains(text)) {
						found[0] = (AlertDialog) d;
					}
				}
				return found[0] != null;
			}, 15000);
		} catch (AssertionError e) {
			StringBuilder shown = new StringBuilder("no dialog saying " + text + "; shown:");
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				shown.append(" [").append(d.isShowing() ? "" : "closed: ").append(message(d)).append(']');
			}
			throw new AssertionError(shown.toString(), e);
		}
		return found[0];
	}

	/** How many listeners an app-wide controller holds. */
	static int listeners(Class<? extends Controller> type) {
		try {
			// listeners is a private field of Controller and is read by reflection; the size of
			// its map is the count.
			Field field = Controller.class.getDeclaredField("listeners");
			field.setAccessible(true);
			return ((Map<?, ?>) field.get(PhotoCollectionApplication.getInstance(App.front()).controllerFactory.getController(type))).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String message(Dialog d) {
		// Only an AlertDialog has a message to read; for any other dialog its toString is used.
		return d instanceof AlertDialog ? String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()) : d.toString();
	}
}
