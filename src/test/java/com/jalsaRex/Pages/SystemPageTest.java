/*
 * Checks the system tab's settings and links on the main screen that SystemTab opens. Choices are
 * read back from the app's shared preferences file named configure and, after SystemTab.restart,
 * from the redrawn page. City data is added to the rule's store before a refresh. Buttons that
 * leave the app are checked through the last intent in App.external.
 */
package com.jalsaRex.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Activites.PicSendTypeActivity;
import com.jalsaRex.Activites.WebDescActivity;
import com.lib.widgets.MyCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SystemPageTest {
	@Rule
	public App.Server server = new App.Server();

	private static int stored(String key) {
		// -1 marks a key that was never written, so a wait for a real value ends only once the
		// choice has been saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("configure", Context.MODE_PRIVATE).getInt(key, -1);
	}

	private static String sendTypeText(SystemPage page) {
		return ((TextView) page.findViewById(R.id.sendTypeText)).getText().toString();
	}

	@Test
	public void sendTypeIsTickedKeptShownAndSurvivesARestart() {
		SystemPage page = SystemTab.open(App.logIn());
		// The choice screen opens with the user-select tick shown; picking add-to-wait leaves that
		// row's tick as the only one visible.
		page.findViewById(R.id.sendOptionBtn).performClick();
		PicSendTypeActivity choice = App.waitFor(PicSendTypeActivity.class);
		assertEquals(View.VISIBLE, choice.findViewById(R.id.userSelectCheck).getVisibility());
		choice.findViewById(R.id.addToWaitBtn).performClick();
		assertEquals(View.GONE, choice.findViewById(R.id.userSelectCheck).getVisibility());
		assertEquals(View.GONE, choice.findViewById(R.id.sendNowCheck).getVisibility());
		assertEquals(View.VISIBLE, choice.findViewById(R.id.addToWaitCheck).getVisibility());
		choice.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
		String addToWait = page.getContext().getString(R.string.addToWait);
		assertEquals(addToWait, sendTypeText(page));
		// The screen text changes first, and the saved value is polled for rather than read once.
		App.until(() -> stored("picSendType") == 2, 5000);

		// Reading the text after a restart shows the choice came from storage, not from the old
		// page.
		assertEquals(addToWait, sendTypeText(SystemTab.open(SystemTab.restart(server))));
	}

	private static void tap(View view) {
		// A raw down and up at (5, 5) are sent, so the view's own touch handling runs instead of
		// performClick.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void pictureSizeToggleIsKeptAndShownAfterARestart() {
		SystemPage page = SystemTab.open(App.logIn());
		MyCheckBox box = (MyCheckBox) page.findViewById(R.id.picSizeCheck);
		assertFalse(box.isChecked());
		tap(box);
		assertTrue(box.isChecked());
		// Ticked stores 6 and unticked stores 4; after the restart, the box must come up ticked
		// from the stored value.
		App.until(() -> stored("picSendSize") == 6, 5000);

		page = SystemTab.open(SystemTab.restart(server));
		assertTrue(((MyCheckBox) page.findViewById(R.id.picSizeCheck)).isChecked());
		tap(page.findViewById(R.id.picSizeCheck));
		App.until(() -> stored("picSendSize") == 4, 5000);
	}

	@Test
	public void refreshingTheCityListFetchesTheStandInsCitiesAndViewListsThem() {
		SystemPage page = SystemTab.open(App.logIn());
		Store store = server.server.store();
		// The new city is added under the store's monitor before the refresh asks for the list.
		synchronized (store) {
			Store.City city = new Store.City();
			city.province = "山东省";
			city.code = "wh";
			city.name = "威海";
			store.cities.put(city.code, city);
		}
		page.findViewById(R.id.cityRefreshBtn).performClick();
		// The first toast appears at once, while the second is waited for because it follows the
		// fetch.
		assertEquals(page.getContext().getString(R.string.updattingCityList), ShadowToast.getTextOfLatestToast());
		String updated = page.getContext().getString(R.string.cityListUpdated);
		App.until(() -> updated.equals(ShadowToast.getTextOfLatestToast()), 15000);
		Spinner spinner = (Spinner) page.findViewById(R.id.cityList);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			names.add((String) spinner.getAdapter().getItem(i));
		}
		// The spinner lists exactly the store's cities, the added one among them.
		assertEquals(store.cities.size(), names.size());
		assertTrue(names.contains("威海"));
		page.findViewById(R.id.cityViewBtn).performClick();
		// The view button shows a popup list whose row count matches the spinner's.
		ListPopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		assertTrue(list.isShowing());
		assertEquals(names.size(), list.getListView().getCount());
	}

	@Test
	public void helpOpensTheHelpPageAndWebSiteTheBrowser() {
		SystemPage page = SystemTab.open(App.logIn());
		page.findViewById(R.id.helpBtn).performClick();
		WebDescActivity help = App.waitFor(WebDescActivity.class);
		assertEquals("http://www.photo-portal.example/ad/geren/help.html", help.getIntent().getStringExtra("url"));
		help.onBackPressed();
		App.waitFor(MainActivity.class);
		page.findViewById(R.id.webBtn).performClick();
		// 100 ms lets the outside activity's start be recorded before the last intent in
		// App.external is read.
		App.run(100);
		Intent browser = App.external.get(App.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.photo-portal.example", browser.getDataString());
	}

	@Test
	public void callButtonsDialEachNumber() {
		SystemPage page = SystemTab.open(App.logIn());
		int[] buttons = {R.id.tel1Btn, R.id.tel2Btn, R.id.tel3Btn};
		String[] numbers = {"tel:010000000001", "tel:010000000002", "tel:4000000000"};
		// Each button is pressed in turn and the newest recorded intent is checked, so the two
		// arrays must stay in the same order.
		for (int i = 0; i < buttons.length; i++) {
			page.findViewById(buttons[i]).performClick();
			App.run(100);
			Intent dial = App.external.get(App.external.size() - 1);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(numbers[i], dial.getDataString());
		}
	}
}
