/*
 * Tests the registration screen, reached through the login screen's register button. loadedCode
 * waits for the check code image and returns its key. fillValid looks that key up in the store's
 * pins to type the matching code, and fills every other field with a value each check accepts. A
 * test can therefore break one field at a time and read the toast it causes. A valid form creates
 * the account in the store, and the success dialog leads on to the main screen.
 */
package com.jalsaRex.Activites;

import static com.jalsaRex.Activites.Screens.collection;
import static com.jalsaRex.Activites.Screens.dialogSaying;
import static com.jalsaRex.Activites.Screens.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.lib.Data.TextPair;
import com.lib.widgets.MyCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	@Rule
	public App.Server server = new App.Server();

	private static RegistActivity registScreen() {
		loginScreen().findViewById(R.id.registBtn).performClick();
		return App.waitFor(RegistActivity.class);
	}

	/** Waits for the check code image and gives its id. */
	private static TextPair loadedCode(RegistActivity regist) {
		// The image loads in the background; the code is read only after loading ends, so it
		// belongs to the image on screen.
		App.until(() -> !regist.checkWidget.isLoading(), 15000);
		TextPair code = regist.checkWidget.getCode();
		assertNotNull("check code not loaded", code);
		// A BitmapDrawable background shows that the image itself arrived, not only its key.
		assertTrue(regist.checkWidget.codeDisplay.getBackground() instanceof BitmapDrawable);
		return code;
	}

	private static void type(RegistActivity regist, int id, String text) {
		((EditText) regist.findViewById(id)).setText(text);
	}

	private static String registAndToast(RegistActivity regist) {
		// Resetting first means a click that shows no toast gives null rather than an earlier
		// message.
		ShadowToast.reset();
		regist.findViewById(R.id.registBtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** A form every check passes, with the code the stand-in drew for the image shown. */
	private void fillValid(RegistActivity regist, String user) {
		// The store's pins map each image key to the code drawn in that image, which is what a
		// user would read off it.
		String pin = server.server.store().pins.get(loadedCode(regist).key);
		type(regist, R.id.userEdit, user);
		type(regist, R.id.passEdit, "secret7");
		type(regist, R.id.passEdit2, "secret7");
		type(regist, R.id.edit_name, "王新");
		type(regist, R.id.emailEdit, user + "@mail.example");
		type(regist, R.id.phoneEdit, "13900000009");
		type(regist, R.id.inputEdit, pin);
		((MyCheckBox) regist.findViewById(R.id.acceptCopyRight)).setChecked(true);
	}

	@Test
	public void checkCodeImageLoadsAndReloads() {
		RegistActivity regist = registScreen();
		TextPair first = loadedCode(regist);
		assertTrue(server.server.store().pins.containsKey(first.key));
		regist.findViewById(R.id.refreshBtn).performClick();
		TextPair second = loadedCode(regist);
		// Refresh must fetch a new key, and the store must still hold both.
		assertNotEquals(first.key, second.key);
		assertTrue(server.server.store().pins.containsKey(second.key));
	}

	@Test
	public void eachFailedCheckShowsItsMessage() {
		RegistActivity regist = registScreen();
		fillValid(regist, "newuser1");
		// Each block breaks one field, checks its message and then restores the field, so only one
		// check fails at a time. "ab" fails the user name check and the ten-digit phone fails the
		// phone check.
		type(regist, R.id.userEdit, "ab");
		assertEquals(regist.getString(R.string.reg_wrong_username), registAndToast(regist));
		type(regist, R.id.userEdit, "newuser1");
		type(regist, R.id.phoneEdit, "1390000000");
		assertEquals(regist.getString(R.string.pleaseEnterRightPhoneNumber), registAndToast(regist));
		type(regist, R.id.phoneEdit, "13900000009");
		type(regist, R.id.passEdit2, "secret8");
		assertEquals(regist.getString(R.string.twinceInputDifferent), registAndToast(regist));
		type(regist, R.id.passEdit2, "secret7");
		((MyCheckBox) regist.findViewById(R.id.acceptCopyRight)).setChecked(false);
		assertEquals(regist.getString(R.string.mustAcceptCopyRight), registAndToast(regist));
		((MyCheckBox) regist.findViewById(R.id.acceptCopyRight)).setChecked(true);
		// Refresh is clicked without waiting for the new image, so no code is loaded when
		// registering and the check code message shows.
		regist.findViewById(R.id.refreshBtn).performClick();
		assertEquals(regist.getString(R.string.pleaseGetCheckCode), registAndToast(regist));
		// None of the failed attempts created the account.
		assertFalse(server.server.store().accounts.containsKey("newuser1"));
	}

	@Test
	public void validFormRegistersAndBindNowLogsTheNewAccountIn() {
		RegistActivity regist = registScreen();
		fillValid(regist, "newuser1");
		regist.findViewById(R.id.registBtn).performClick();
		AlertDialog success = dialogSaying(regist.getString(R.string.reg_success));
		Store.Account account = server.server.store().accounts.get("newuser1");
		assertNotNull(account);
		assertEquals("13900000009", account.phone);
		// A successful registration has already put the new user into the collection controller
		// before the dialog is answered.
		assertEquals("newuser1", collection().accountConfig.userName);
		Store store = server.server.store();
		MainActivity main;
		// The click and the wait for MainActivity run while this thread holds the store's monitor,
		// so any other code that synchronizes on the store is held back until the main screen
		// exists.
		synchronized (store) {
			success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			main = App.waitFor(MainActivity.class);
		}
		// the stand-in keeps the registered phone as a contact only: the first log in asks to bind one
		dialogSaying(main.getString(R.string.notBindPhone));
		assertTrue(regist.isFinishing());
	}

	@Test
	public void termsLinkOpensTheWebPageViewer() {
		RegistActivity regist = registScreen();
		regist.findViewById(R.id.copyRightBtn).performClick();
		WebDescActivity page = App.waitFor(WebDescActivity.class);
		assertEquals("http://www.company.example/ad/geren/right.html", page.getIntent().getStringExtra("url"));
		WebView web = page.findViewById(R.id.webView1);
		// The page is opened with a web address, yet the wait passes only once the WebView has
		// loaded a file: URL.
		App.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("file://"), 15000);
	}
}
