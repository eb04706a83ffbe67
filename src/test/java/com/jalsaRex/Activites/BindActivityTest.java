/*
 * Tests BindActivity, the screen that binds a phone number to an account, against the in-process
 * service of App.Server. It covers two ways in: the first-time bind offered after logging in with
 * an account that has no phone, and the rebind reached from the charge tab. The submit helper
 * fills both phone fields, presses submit and returns the toast that press produced. Results are
 * read from the service store's account record and from the collection controller's account
 * config.
 */
package com.jalsaRex.Activites;

import static com.jalsaRex.Activites.Screens.collection;
import static com.jalsaRex.Activites.Screens.dialogSaying;
import static com.jalsaRex.Activites.Screens.logInToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.lib.widgets.MyCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {
	/**
	 * Each test gets its own running service, whose store holds the accounts. The tests read that
	 * store and hold its lock to keep requests waiting.
	 */
	@Rule
	public App.Server server = new App.Server();

	/** The first-time bind screen, as the bind prompt after logging in with an account with no phone opens it. */
	private BindActivity firstBind() {
		MainActivity main = logInToMain(server.server.store(), "nophone1", "test123");
		// Confirming the notBindPhone prompt on the main screen is what opens the first-time bind
		// screen.
		dialogSaying(main.getString(R.string.notBindPhone)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return App.waitFor(BindActivity.class);
	}

	/** The rebind screen, opened from the charge tab's "prev" button. */
	private static BindActivity rebind(MainActivity main) {
		main.findViewById(R.id.radiobtn_charge).performClick();
		main.chargePage.findViewById(R.id.btnNumber).performClick();
		// The charge tab's btnNumber asks askForRebindPhone first, and only its positive button
		// opens the bind screen.
		dialogSaying(main.getString(R.string.askForRebindPhone)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return App.waitFor(BindActivity.class);
	}

	private static String submit(BindActivity bind, String phone, String again) {
		bind.newPhoneEdit.setText(phone);
		bind.confirmPhoneEdit.setText(again);
		// The toast record is cleared first, so a null return means the press showed no toast at
		// all.
		ShadowToast.reset();
		bind.submitButton.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void phoneChecksShowTheirMessages() {
		BindActivity bind = firstBind();
		assertEquals(bind.getString(R.string.pleaseEnterPhoneNumber), submit(bind, "", ""));
		assertEquals(bind.getString(R.string.pleaseEnterRightPhoneNumber), submit(bind, "2390000000a", "2390000000a"));
		assertEquals(bind.getString(R.string.differentPhoneInput), submit(bind, "13900000005", "13900000006"));
		((MyCheckBox) bind.findViewById(R.id.acceptCopyRight)).setChecked(false);
		assertEquals(bind.getString(R.string.mustAcceptCopyRight), submit(bind, "13900000005", "13900000005"));
		// After 300 ms of queued work, none of the refused attempts has reached the service.
		App.run(300);
		assertNull(server.server.store().accounts.get("nophone1").boundPhone);
	}

	@Test
	public void firstBindLogsInAndRebindReturnsToTheChargeTab() {
		BindActivity bind = firstBind();
		// The first-time bind screen arrives filled with the user name and password of the login
		// that led to it.
		assertEquals("nophone1", bind.userNameEdit.getText().toString());
		assertEquals("test123", bind.passwordEdit.getText().toString());
		// A null toast means the valid bind raised no error message straight after the press.
		assertNull(submit(bind, "13900000005", "13900000005"));
		MainActivity main = App.waitFor(MainActivity.class);
		assertEquals(bind.getString(R.string.bindSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("13900000005", server.server.store().accounts.get("nophone1").boundPhone);
		// The client's own account config takes up the number later than the service does. The
		// rebind screen shows sourcePhone from it, so the test waits up to 15000 ms.
		App.until(() -> "13900000005".equals(collection().accountConfig.phoneNumber), 15000);

		BindActivity again = rebind(main);
		assertTrue(again.isRebind);
		assertEquals("13900000005", ((TextView) again.findViewById(R.id.sourcePhone)).getText().toString());
		submit(again, "13900000007", "13900000007");
		// The test waits for the main screen to come back, then runs 500 ms more and checks it is
		// still in front, so nothing else opens after a rebind.
		App.until(() -> App.front() == main, 15000);
		App.run(500);
		assertSame(main, App.front());
		assertEquals(bind.getString(R.string.bindSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("13900000007", server.server.store().accounts.get("nophone1").boundPhone);
		assertEquals("13900000007", collection().accountConfig.phoneNumber);
		assertEquals("13900000007", main.chargePage.phoneView.getText().toString());
	}

	@Test
	public void cancelReenablesTheFormAndBackLeavesAsTheBindKindSays() {
		BindActivity bind = firstBind();
		// While this block holds the store's lock, the bind request stays unanswered, so the form
		// can be seen disabled and the wait can be cancelled.
		synchronized (server.server.store()) {
			submit(bind, "13900000005", "13900000005");
			assertFalse(bind.submitButton.isEnabled());
			App.run(200);
			// The wait dialog's positive button cancels the pending bind, which enables the form
			// again.
			bind.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			App.run(100);
		}
		assertTrue(bind.submitButton.isEnabled());
		assertTrue(bind.newPhoneEdit.isEnabled());
		// Once the lock is released, the late answer gets 500 ms and must not move the screen away
		// from the bind form.
		App.run(500);
		assertSame(bind, App.front());
		// Back on a first-time bind leads to the login screen, which the next line waits for.
		bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		BindActivity again = rebind(logInToMain(App.waitFor(LoginActivity.class), server.server.store(), "tester01", "test123"));
		// On a rebind, the screen's back button returns to the main screen instead.
		again.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
	}
}
