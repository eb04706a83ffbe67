/*
 * Tests the notice dialog that appears after login, using the notices seeded in the server rule's
 * store. Dialogs are found by their text in Robolectric's list of shown dialogs. nextStart mimics
 * a new process: it resets MainActivity's static flags, runs the notice check again and waits for
 * that task to end. This shows that a notice already confirmed stays hidden while a newly added
 * one appears.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.jalsaRex.App;
import com.jalsaRex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NoticeCallbackTest {
	@Rule
	public App.Server server = new App.Server();

	/** The app starts as a new process does: Robolectric keeps the app's static fields from test to test. */
	@Before
	public void freshProcess() {
		MainActivity.noticeShowing = false;
		MainActivity.busy = false;
	}

	/** The dialog on screen that shows the text, else null. */
	private static Dialog shown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs already dismissed, so isShowing filters those
			// out. The text is searched across the whole decor view because the notice is a plain
			// Dialog with its own layout.
			if (dialog.isShowing() && App.texts(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	private static Dialog waitForNotice(String text) {
		App.until(() -> shown(text) != null, 15000);
		// The dialog is looked up again after the wait, because the condition only yields a
		// boolean.
		return shown(text);
	}

	@Test
	public void theAnnouncementShowsAfterLogInAndItsConfirmOpensItsLink() {
		Store.Notice current = server.server.store().notices.get(0);
		App.logIn();
		Dialog notice = waitForNotice(current.text);
		notice.findViewById(R.id.btn_detail).performClick();
		WebDescActivity page = App.waitFor(WebDescActivity.class);
		assertEquals(current.url, page.getIntent().getStringExtra("url"));
		// The confirm button also dismisses the notice.
		assertFalse(notice.isShowing());
	}

	/** What the next start of the app does after log in, in a new process. */
	private void nextStart(MainActivity main) {
		freshProcess();
		MainActivity.startNoticeCheck(main);
		// Waiting until the task stops means a missing dialog is truly not shown, rather than not
		// shown yet.
		App.until(() -> !main.noticeTask.isRunning(), 15000);
	}

	@Test
	public void aNoticeShowsOncePerIdAndANewOneShows() {
		Store store = server.server.store();
		String seeded = store.notices.get(0).text;
		MainActivity main = App.logIn();
		// btn_known closes the notice without opening its link. The next start must then not show
		// it again.
		waitForNotice(seeded).findViewById(R.id.btn_known).performClick();
		assertNull(shown(seeded));

		nextStart(main);
		assertNull(shown(seeded));

		// The new notice is added with null as its first argument. It shows without a detail
		// button, and the back key closes it.
		Store.Notice fresh = store.addNotice(null, "新公告", "新的公告内容");
		nextStart(main);
		Dialog notice = shown(fresh.text);
		assertEquals(View.GONE, notice.findViewById(R.id.btn_detail).getVisibility());
		notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(notice.isShowing());
	}
}
