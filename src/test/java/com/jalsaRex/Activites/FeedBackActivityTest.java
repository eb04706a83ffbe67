package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Pages.MainTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Feedback on a community, sent from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void feedbackOnACommunityReachesTheServiceAndClosesThePage() {
		FeedBackActivity page = open();
		page.findViewById(R.id.commitBtn).performClick();
		assertEquals(page.getString(R.string.pleaseEnterCommitText), ShadowToast.getTextOfLatestToast());
		assertTrue(server.server.store().feedbacks.isEmpty());

		send(page, "小区门口在修路");
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // sending
		AlertDialog result = answer();
		assertEquals("山东路家园" + page.getString(R.string.feedbackcommsucc) + "!", shadowOf(result).getMessage().toString());
		Store.Feedback kept = server.server.store().feedbacks.get(0);
		assertEquals("100012", kept.community);
		assertEquals("tester01", kept.user);
		assertEquals("小区门口在修路", kept.text);

		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(MainActivity.class);
	}

	@Test
	public void cancelFailureAndBackDoAsTheirDialogsSay() {
		FeedBackActivity page = open();
		// cancel while sending: nothing is reported and the page stays
		send(page, "第一条");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.run(2000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(page, App.front());

		// sent again: Back on the success dialog closes the page as its button does
		send(page, "第二条");
		answer().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.waitFor(MainActivity.class);

		// no service: the failure dialog tells why; its button (and Back) leave the page open to try again
		page = openFromDetail();
		server.server.stop();
		send(page, "第三条");
		AlertDialog failed = answer();
		assertTrue(shadowOf(failed).getMessage().toString(),
				shadowOf(failed).getMessage().toString().startsWith("山东路家园" + page.getString(R.string.feedbackcommfailed) + ": -99 "));
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.run(100);
		assertFalse(failed.isShowing());
		send(page, "第三条");
		AlertDialog failedAgain = answer();
		failedAgain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.run(100);
		assertFalse(failedAgain.isShowing());
		assertEquals(page, App.front());

		page.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
	}

	/** Logs in, locates near 山东路家园 and opens its feedback page from its detail page. */
	private static FeedBackActivity open() {
		MainActivity main = MainTab.logIn();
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
		Dialog sending = ShadowDialog.getLatestDialog();
		App.until(() -> ShadowDialog.getLatestDialog() != sending && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
