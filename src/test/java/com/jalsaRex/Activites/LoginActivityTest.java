/*
 * Drives the login screen against the server rule's store, which each test gets fresh, so the
 * seeded accounts such as tester01 and nophone1 are always there. Each test launches the app
 * through Screens, types a user and password, clicks login, and then checks which screen, toast or
 * dialog comes to the front. All waits go through App.until and App.waitFor with limits in
 * milliseconds.
 */
package com.jalsaRex.Activites;

import static com.jalsaRex.Activites.Screens.collection;
import static com.jalsaRex.Activites.Screens.dialogSaying;
import static com.jalsaRex.Activites.Screens.logIn;
import static com.jalsaRex.Activites.Screens.logInToMain;
import static com.jalsaRex.Activites.Screens.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.jalsaRex.App;
import com.jalsaRex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void rightPairOpensMainAndTakesTheBoundPhone() {
		// The main screen opens before the account has been filled in from the server, so the
		// bound phone is polled for up to 15 s rather than read at once.
		logInToMain(server.server.store(), "tester01", "test123");
		App.until(() -> "13800000001".equals(collection().accountConfig.phoneNumber), 15000);
		assertEquals("tester01", collection().accountConfig.userName);
		assertEquals("test123", collection().accountConfig.getPassword(false));
	}

	@Test
	public void emptyUserOrPasswordToastsAndStays() {
		LoginActivity login = loginScreen();
		logIn(login, "", "test123");
		// Each blank field has its own toast, and the latest toast is read right after each click,
		// so the second check sees only the second message.
		assertEquals(login.getString(R.string.pleaseEnterUserName), ShadowToast.getTextOfLatestToast());
		logIn(login, "tester01", "");
		assertEquals(login.getString(R.string.pleaseEnterPassword), ShadowToast.getTextOfLatestToast());
		// Letting queued work run for a while gives a wrongly started screen the chance to reach
		// the front before the login screen is checked to still be there.
		App.run(300);
		assertSame(login, App.front());
	}

	@Test
	public void wrongPasswordShowsFailureWhoseButtonReturnsToLogin() {
		// A wrong password still reaches the main screen first. The failure shows there as a
		// dialog, and its button finishes the main screen and goes back to login.
		MainActivity main = logInToMain(server.server.store(), "tester01", "wrong99");
		AlertDialog failure = dialogSaying("用户名或密码错误");
		failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void accountWithoutPhoneShowsBindPromptWhoseButtonOpensBind() {
		MainActivity main = logInToMain(server.server.store(), "nophone1", "test123");
		// nophone1 has no bound phone, so the main screen asks to bind one. Its button opens the
		// bind screen in first-bind mode with the user name carried over.
		AlertDialog prompt = dialogSaying(main.getString(R.string.notBindPhone));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BindActivity bind = App.waitFor(BindActivity.class);
		assertFalse(bind.isRebind);
		assertEquals("nophone1", bind.userNameEdit.getText().toString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void registerButtonOpensRegist() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.registBtn).performClick();
		App.waitFor(RegistActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void backAsksToExit() {
		LoginActivity login = loginScreen();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button is the one that keeps the app open, so the login screen must stay in
		// front and not be finishing.
		dialogSaying(login.getString(R.string.askForExit)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.run(300);
		assertSame(login, App.front());
		assertFalse(login.isFinishing());
	}
}
