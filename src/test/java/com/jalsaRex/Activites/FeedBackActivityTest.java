/*
 * Tests the feedback page opened from the system tab and from a community's detail page. send
 * fills the text and presses commit. answer waits for the dialog that reports the result, and back
 * presses Back on a dialog. The tests check what the service store keeps, the success and failure
 * messages, and that cancelling a send drops its late answer. They also check which outcomes close
 * the page and which leave it open.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.AccountController;
import com.jalsaRex.R;
import com.jalsaRex.Pages.MainTab;
import com.jalsaRex.Pages.SystemTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Feedback on the system (from the system tab) and on a community (from its detail page). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void systemFeedbackIsSentAndKeptByTheService() {
		FeedBackActivity page = openSystem();
		// Empty text is refused with a toast, and nothing is sent.
		send(page, "");
		assertEquals(page.getString(R.string.pleaseEnterCommitText), ShadowToast.getTextOfLatestToast());
		send(page, "列表加载太慢");
		AlertDialog done = answer();
		assertTrue(shadowOf(done).getMessage().toString().contains(page.getString(R.string.feedbackcommsucc)));
		// The service keeps each feedback with its kind, user and text. This is the first one it
		// received.
		Store.Feedback kept = server.server.store().feedbacks.get(0);
		assertEquals("system", kept.kind);
		assertEquals("tester01", kept.user);
		assertEquals("列表加载太慢", kept.text);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(MainActivity.class);
	}

	@Test
	public void feedbackOnACommunityReachesTheServiceAndClosesThePage() {
		FeedBackActivity page = openCommunity();
		send(page, "");
		assertEquals(page.getString(R.string.pleaseEnterCommitText), ShadowToast.getTextOfLatestToast());
		assertTrue(server.server.store().feedbacks.isEmpty());

		send(page, "小区门口在修路");
		// The dialog showing right after commit is the sending wait.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // sending
		AlertDialog result = answer();
		// The community message is the community name, the success text and "!".
		assertEquals("山东路家园" + page.getString(R.string.feedbackcommsucc) + "!", shadowOf(result).getMessage().toString());
		Store.Feedback kept = server.server.store().feedbacks.get(0);
		assertEquals("100012", kept.community);
		assertEquals("tester01", kept.user);
		assertEquals("小区门口在修路", kept.text);

		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(MainActivity.class);
	}

	@Test
	public void cancelAndBackWhileSendingDropTheAnswerAndBackButtonCloses() {
		FeedBackActivity page = openSystem();
		Store store = server.server.store();
		ProgressDialog sending;
		// While the lock is held, neither send is answered, so both waits can be cancelled while
		// still pending.
		synchronized (store) {
			send(page, "意见一");
			sending = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The first wait is cancelled with its positive button, the second with Back.
			sending.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
			App.run(100);
			assertFalse(sending.isShowing());
			send(page, "意见二");
			sending = (ProgressDialog) ShadowDialog.getLatestDialog();
			back(sending);
			assertFalse(sending.isShowing());
		}
		// After release, the late answers get 1000 ms. No new dialog appears: the latest is still
		// the second wait, and the page stays in front.
		App.run(1000);
		assertEquals(sending, ShadowDialog.getLatestDialog());
		assertFalse(sending.isShowing());
		assertEquals(page, App.front());
		// The page's back button closes it and releases one AccountController listener.
		int held = Screens.listeners(AccountController.class);
		page.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
		assertEquals(held - 1, Screens.listeners(AccountController.class));
	}

	@Test
	public void failureDialogsKeepThePageOpenAndBackOnSuccessCloses() {
		FeedBackActivity page = openCommunity();
		// sent: Back on the success dialog closes the page as its button does
		send(page, "第一条");
		// Back on the success dialog closes the page just as its button does.
		back(answer());
		App.waitFor(MainActivity.class);

		// refused: the failure dialog tells the code and message; its button leaves the page open
		page = openFromDetail();
		// Changing the stored password value makes the service refuse the send. The dialog then
		// shows the failure text with the code and message the service returned.
		server.server.store().accounts.get("tester01").pwdMd5 = "0";
		send(page, "第二条");
		AlertDialog failed = answer();
		assertTrue(shadowOf(failed).getMessage().toString().contains(page.getString(R.string.feedbackcommfailed) + ": 2 用户名或密码错误!"));
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.run(100);
		assertFalse(failed.isShowing());

		// no service: the failure dialog says so; Back leaves the page open to try again
		server.server.stop();
		send(page, "第三条");
		failed = answer();
		assertTrue(shadowOf(failed).getMessage().toString(),
				shadowOf(failed).getMessage().toString().startsWith("山东路家园" + page.getString(R.string.feedbackcommfailed) + ": -99 "));
		back(failed);
		App.run(100);
		assertFalse(failed.isShowing());
		assertEquals(page, App.front());
		// Of the three sends, only the first one was kept.
		assertTrue(server.server.store().feedbacks.size() == 1);
	}

	private static FeedBackActivity openSystem() {
		SystemTab.open(App.logIn()).findViewById(R.id.feedbackBtn).performClick();
		return App.waitFor(FeedBackActivity.class);
	}

	/** Logs in, locates near 山东路家园 and opens its feedback page from its detail page. */
	private static FeedBackActivity openCommunity() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.QD_SOUTH);
		MainTab.openDetail(main, "山东路家园");
		return openFromDetail();
	}

	private static FeedBackActivity openFromDetail() {
		((MainActivity) App.front()).findViewById(R.id.feedbackBtn).performClick();
		return App.waitFor(FeedBackActivity.class);
	}

	private static void send(FeedBackActivity page, String text) {
		((EditText) page.findViewById(R.id.inputText)).setText(text);
		page.findViewById(R.id.commitBtn).performClick();
	}

	/** Waits for the dialog that tells how the sending went. */
	private static AlertDialog answer() {
		// The wait dialog is noted first, so the poll ends only when a different dialog is the
		// latest and showing.
		Dialog sending = ShadowDialog.getLatestDialog();
		App.until(() -> ShadowDialog.getLatestDialog() != sending && ShadowDialog.getLatestDialog().isShowing(), 15000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void back(Dialog dialog) {
		// Only the key-down event is sent to the dialog as the Back press.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
