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
import com.jalsaRex.R;
import com.jalsaRex.Pages.SystemTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@Rule
	public App.Server server = new App.Server();

	private FeedBackActivity openFeedback() {
		SystemTab.open(SystemTab.logIn(server)).findViewById(R.id.feedbackBtn).performClick();
		return App.waitFor(FeedBackActivity.class);
	}

	private static Dialog send(FeedBackActivity page, String text) {
		((EditText) page.findViewById(R.id.inputText)).setText(text);
		page.findViewById(R.id.commitBtn).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static AlertDialog answer(Dialog progress) {
		App.until(() -> !progress.isShowing(), 15000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void back(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void systemFeedbackIsSentAndKeptByTheService() {
		FeedBackActivity page = openFeedback();
		send(page, "");
		assertEquals(page.getString(R.string.pleaseEnterCommitText), ShadowToast.getTextOfLatestToast());
		AlertDialog done = answer(send(page, "列表加载太慢"));
		assertTrue(shadowOf(done).getMessage().toString().contains(page.getString(R.string.feedbackcommsucc)));
		Store.Feedback kept = server.server.store().feedbacks.get(0);
		assertEquals("system", kept.kind);
		assertEquals("tester01", kept.user);
		assertEquals("列表加载太慢", kept.text);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(MainActivity.class);
	}

	@Test
	public void aRefusedFeedbackShowsTheFailureAndKeepsThePageOpen() {
		FeedBackActivity page = openFeedback();
		server.server.store().accounts.get("tester01").pwdMd5 = "0";
		AlertDialog failed = answer(send(page, "意见"));
		assertTrue(shadowOf(failed).getMessage().toString().contains(page.getString(R.string.feedbackcommfailed) + ": 2 用户名或密码错误!"));
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.run(100);
		assertFalse(failed.isShowing());
		failed = answer(send(page, "意见"));
		back(failed);
		assertFalse(failed.isShowing());
		App.run(100);
		assertEquals(page, App.front());
		assertTrue(server.server.store().feedbacks.isEmpty());
	}

	@Test
	public void cancelAndBackWhileSendingDropTheAnswerAndBackButtonCloses() {
		FeedBackActivity page = openFeedback();
		Store store = server.server.store();
		ProgressDialog sending;
		synchronized (store) {
			sending = (ProgressDialog) send(page, "意见一");
			sending.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
			App.run(100);
			assertFalse(sending.isShowing());
			sending = (ProgressDialog) send(page, "意见二");
			back(sending);
			assertFalse(sending.isShowing());
		}
		App.run(1000);
		assertEquals(sending, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(sending.isShowing());
		assertEquals(page, App.front());
		page.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
	}
}
