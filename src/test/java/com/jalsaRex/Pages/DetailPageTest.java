/*
 * Walks one user path through the community detail page. After a QD_SOUTH fix, rows are opened by
 * name with MainTab.openDetail and their fields are read. Each button is then followed to its
 * screen and back, so every step relies on the one before it having left the main screen in place.
 */
package com.jalsaRex.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Activites.CaptureActivity;
import com.jalsaRex.Activites.FeedBackActivity;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Activites.WebDescActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community detail page of the main tab and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void aRowOpensItsCommunitysDetailWhoseButtonsLeadOn() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.QD_SOUTH);

		MainTab.openDetail(main, "宁夏路小区");
		assertEquals("宁夏路小区", MainTab.text(main, R.id.name));
		assertEquals("宁夏路70号", MainTab.text(main, R.id.address));
		assertEquals("0张", MainTab.text(main, R.id.count));
		assertTrue(main.findViewById(R.id.noticeText).isShown()); // not approved yet
		main.findViewById(R.id.backbtn).performClick();
		App.run(500);
		assertTrue(MainTab.list(main).isShown());

		MainTab.openDetail(main, "山东路家园");
		assertEquals("山东路家园", MainTab.text(main, R.id.name));
		assertEquals("1张", MainTab.text(main, R.id.count));
		assertFalse(main.findViewById(R.id.noticeText).isShown());
		// The waiting count arrives later than the rest of the page, so it is polled for.
		App.until(() -> "1张".equals(MainTab.text(main, R.id.unconfirmedText)), 10000); // one picture waiting

		main.findViewById(R.id.helpBtn).performClick();
		WebDescActivity help = App.waitFor(WebDescActivity.class);
		assertEquals(main.getString(R.string.help), ((android.widget.TextView) help.findViewById(R.id.title)).getText().toString());
		// The help page's URL is read from the WebView's shadow; String.valueOf turns a
		// not-yet-loaded null into text instead of throwing.
		App.until(() -> String.valueOf(shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl()).endsWith("/help.html"), 10000);
		help.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);

		main.findViewById(R.id.feedbackBtn).performClick();
		FeedBackActivity feedback = App.waitFor(FeedBackActivity.class);
		// The id sent here matches the one passed to the capture screen below, which ties both
		// screens to the same community.
		assertEquals("100012", feedback.getIntent().getStringExtra("hacode"));
		assertEquals("山东路家园 " + main.getString(R.string.feedback), ((android.widget.TextView) feedback.findViewById(R.id.title_text)).getText().toString());
		feedback.onBackPressed();
		App.waitFor(MainActivity.class);

		main.findViewById(R.id.captureBtn).performClick();
		// The capture screen is started for a result, so its intent is taken from the shadow's
		// record rather than run.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent; // the capture screen is another job's
		assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("100012", camera.getStringExtra("id"));
		assertEquals("山东路家园", camera.getStringExtra("title"));
		// A cancelled result with no data is handed back, so the main screen carries on as if the
		// camera were left without a picture.
		shadowOf(main).callOnActivityResult(21, android.app.Activity.RESULT_CANCELED, null);

		// The back key, not the page's back button, leaves the detail page for the list here.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.run(500);
		assertTrue(MainTab.list(main).isShown());
		assertFalse(main.findViewById(R.id.name).isShown());
	}
}
