/*
 * Checks logging out and exiting from the main screen. loggedIn logs in as tester01 and waits for
 * the bound phone. logOut picks menu item 1 and confirms the dialog. savedAccount reads the
 * account back from the app's files, so the tests see what is on disk. One test counts the live
 * LoginActivity instances through lifecycle callbacks. Another compares controller listener counts
 * before and after a logout. The last deletes the saved files and checks that confirming exit
 * writes them again and kills the process.
 */
package com.jalsaRex.Activites;

import static com.jalsaRex.Activites.Screens.collection;
import static com.jalsaRex.Activites.Screens.dialogSaying;
import static com.jalsaRex.Activites.Screens.listeners;
import static com.jalsaRex.Activites.Screens.logInToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Pages.ChargeTab;
import com.jalsaRex.R;
import com.lib.Data.AccountConfigure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest {
	@Rule
	public App.Server server = new App.Server();

	/**
	 * Waits for the phone as well as the main screen, so later steps start from a fully loaded
	 * account.
	 */
	private MainActivity loggedIn(LoginActivity login) {
		MainActivity main = logInToMain(login, server.server.store(), "tester01", "test123");
		App.until(() -> "13800000001".equals(collection().accountConfig.phoneNumber), 15000);
		return main;
	}

	/**
	 * Builds a new AccountConfigure from the "account" file on each call, so it reflects the saved
	 * copy and not the controller's copy in memory.
	 */
	private static AccountConfigure savedAccount() {
		return new AccountConfigure().load(RuntimeEnvironment.getApplication(), "account");
	}

	private static LoginActivity logOut(MainActivity main) {
		// Menu item 1 only asks to log out; nothing changes until the positive button of the
		// confirm dialog is clicked.
		shadowOf(main).clickMenuItem(1);
		dialogSaying(main.getString(R.string.askForLogout)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return App.waitFor(LoginActivity.class);
	}

	@Test
	public void logOutClearsAndSavesTheAccountAndOpensOneLogin() {
		List<Activity> logins = new ArrayList<>();
		// A created LoginActivity is added and a destroyed one removed, so the list holds only the
		// instances still alive.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				if (activity instanceof LoginActivity) {
					logins.add(activity);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				logins.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
		MainActivity main = loggedIn(Screens.loginScreen());
		// Saving after login runs asynchronously, so the file is polled first. Otherwise the empty
		// name seen after logout could come from a file that was never written.
		App.until(() -> "tester01".equals(savedAccount().userName), 5000);
		LoginActivity login = logOut(main);
		// Logout clears the field on screen, the controller's account and the saved file alike.
		assertEquals("", ((EditText) login.findViewById(R.id.uerEdit)).getText().toString());
		assertEquals("", collection().accountConfig.userName);
		assertEquals("", savedAccount().userName);
		assertTrue(main.isFinishing());

		// This is a second round from the same login screen. If each logout opened another
		// LoginActivity while the old one lived on, the count would be 2.
		logOut(loggedIn(login));
		// Gives the destroy callbacks time to run before the list is counted.
		App.run(1000);
		assertEquals(1, logins.size());
	}

	/** Opens a detail page, the waiting list and the charge tab; gives the listeners the controllers then hold. */
	private static List<Integer> pagesOpened(MainActivity main) {
		// The detail listener is handed a community id directly, as a tapped row would hand it.
		new MainCommDetailListener(main).accept("100001");
		App.run(300);
		CaptureSteps.openWaitingList(main);
		ChargeTab.open(main);
		App.run(300);
		// The order is capture, collection, bind. The whole list is compared, so a listener left
		// behind by any one page shows up as a difference.
		return List.of(listeners(CaptureController.class), listeners(CollectionController.class), listeners(BindController.class));
	}

	@Test
	public void aLoggedOutMainScreenLeavesNoListenersWithItsPages() {
		MainActivity main = loggedIn(Screens.loginScreen());
		List<Integer> first = pagesOpened(main);
		// If the finished main screen's pages kept their listeners, the counts after logging in
		// again would be higher than the first ones.
		assertEquals(first, pagesOpened(loggedIn(logOut(main))));
	}

	@Test
	public void exitAsksThenSavesAndEndsTheProcess() {
		MainActivity main = loggedIn(Screens.loginScreen());
		// Lets the saves that follow login finish first, so a late write cannot undo the deletions
		// below.
		App.run(1000);
		Context app = RuntimeEnvironment.getApplication();
		File account = new File(app.getFilesDir(), "account");
		File search = new File(app.getFilesDir(), "searchCondition");
		// The files and the configure preferences are wiped, so the final asserts can pass only if
		// exit itself writes them again.
		assertTrue(account.delete());
		search.delete();
		app.getSharedPreferences("configure", Context.MODE_PRIVATE).edit().clear().commit();

		// Menu item 2 and the back key both ask to exit. The negative button cancels and leaves
		// the screen running.
		shadowOf(main).clickMenuItem(2);
		dialogSaying(main.getString(R.string.askForExit)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.run(300);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = dialogSaying(main.getString(R.string.askForExit));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Exit ends by killing its own process. ShadowProcess only records the kill, so the test
		// goes on to check what was saved.
		App.until(() -> ShadowProcess.wasKilled(Process.myPid()), 15000);
		assertTrue(main.isFinishing());
		assertEquals("tester01", savedAccount().userName);
		assertEquals("13800000001", savedAccount().phoneNumber);
		assertTrue(search.isFile());
		assertEquals("qd", app.getSharedPreferences("configure", Context.MODE_PRIVATE).getString("cityCode", null));
	}
}
