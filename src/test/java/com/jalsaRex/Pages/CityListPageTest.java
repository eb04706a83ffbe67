/*
 * Exercises the main tab's community list on a logged-in main screen. MainTab gives the device a
 * fix and waits for rows. Each test then acts as a user would, by pulling, tapping more, touching
 * the filter bar, typing a keyword or locating again. It waits with App.until for the expected row
 * count before checking texts. The counts follow the seed data around each fix named in MainTab.
 */
package com.jalsaRex.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Activites.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The main tab's community list: locating, the rows, refresh and more, filters, keyword, locating again. */
@RunWith(RobolectricTestRunner.class)
public class CityListPageTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void afterLogInTheListShowsTheCommunitiesNearTheFix() {
		MainActivity main = App.logIn();
		// locating: the notice turns, under the locating line (or the fetching text, when the log-in
		// answer comes after the screen is up)
		App.run(1000);
		assertTrue(main.findViewById(R.id.notice_progress).isShown());
		List<String> shown = App.texts(main.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains(main.getString(R.string.GPSStatusIdle))
				|| shown.contains(main.getString(R.string.gettingCommData)));

		// After this fix, the list holds the two communities near QD_SOUTH.
		MainTab.locateAt(main, MainTab.QD_SOUTH);
		assertEquals(main.getString(R.string.currentPos) + " 山东省青岛市市南区宁夏路", MainTab.text(main, R.id.subtitle));
		assertEquals(2, MainTab.rows(main));
		List<String> texts = App.texts(MainTab.list(main));
		assertFalse(main.findViewById(R.id.noticeView).isShown());
		// containsAll ignores order, so the two rows may come in either order; the failure message
		// prints every text found.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("宁夏路小区", "市南区 宁夏路70号 ", "300M ", "[待审核]",
				"山东路家园", "市南区 山东路18号 ", "￥11.0", "[已有1张]")));
		// the picture of 山东路家园 replaces the default icon once it has arrived
		App.until(() -> shadowOf(((ImageView) MainTab.row(main, "山东路家园").findViewById(R.id.image)).getDrawable())
				.getCreatedFromResId() != R.drawable.comm_logo, 15000);
		assertEquals(texts, App.texts(MainTab.list(main))); // the row rebuilt with its picture reads the same
	}

	@Test
	public void pullToRefreshReloadsAndMoreAppendsTheNextPage() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.CHENGYANG);
		View more = main.findViewById(R.id.dispMoreBtn);
		// CHENGYANG's 23 communities fill a first page of 20, so the footer and the more button
		// both show.
		assertEquals(20, MainTab.rows(main));
		assertEquals(View.VISIBLE, MainTab.list(main).getFooter().getVisibility());
		assertEquals(View.VISIBLE, more.getVisibility());

		// The next page brings the last 3 (20 + 3 = 23); with nothing left, the footer is expected
		// to be gone.
		more.performClick();
		App.until(() -> MainTab.rows(main) == 23, 10000);
		// The extra 300 ms lets the footer's visibility change before it is read.
		App.run(300);
		assertEquals(View.GONE, MainTab.list(main).getFooter().getVisibility());

		// Pulling reloads from the first page, so the count drops back to 20 and more is offered
		// again.
		MainTab.pullDown(main);
		App.until(() -> MainTab.rows(main) == 20, 10000);
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void theFilterBarsSpinnersNarrowTheList() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.QD_SOUTH);
		assertEquals(2, MainTab.rows(main));

		// Each choice is waited on before the next one. The counts 7, then 1, then 0 expect the
		// earlier choices to stay in force.
		choose(main, 1, R.id.spinerRange, 2); // 2公里
		App.until(() -> MainTab.rows(main) == 7, 10000);
		choose(main, 2, R.id.spinerPic, 1); // 无图片
		App.until(() -> MainTab.rows(main) == 1, 10000);
		assertTrue(App.texts(MainTab.list(main)).contains("宁夏路小区"));
		choose(main, 0, R.id.spinerType, 5); // 宾馆
		// An empty result shows the no-data notice instead of rows.
		App.until(() -> MainTab.rows(main) == 0 && main.getString(R.string.noData).equals(MainTab.text(main, R.id.notice_text)), 10000);
		assertTrue(main.findViewById(R.id.notice_text).isShown());
	}

	/** Touches the filter bar in its given third, as the user does, and picks a row of the spinner it opens. */
	private static void choose(MainActivity main, int third, int spinnerId, int position) {
		View bar = main.findViewById(R.id.spinnerBtn);
		ImageView arrow = (ImageView) main.findViewById(R.id.jtImage);
		// The bar is split into three equal parts, one per spinner. The touch lands at the middle
		// of the chosen part, x = width × (2·third + 1) / 6, so on a 600 px bar third 1 lands at
		// 300.
		float x = bar.getWidth() * (third * 2 + 1) / 6f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		// The arrow shows its pressed image while the finger is down and its plain image once it
		// lifts, after which the spinner's popup is expected open.
		assertEquals(R.drawable.down_jt_pressed, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals(R.drawable.down_jt, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		Spinner spinner = (Spinner) main.findViewById(spinnerId);
		assertTrue(spinner.isPopupShowing());
		// setSelection stands in for picking a row in the popup, and 300 ms lets the selection's
		// handling run.
		spinner.setSelection(position);
		App.run(300);
	}

	@Test
	public void aKeywordSearchListsTheMatchingCommunities() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.CHENGYANG);
		View searchText = main.findViewById(R.id.searchText);
		assertFalse(searchText.isShown());

		// The switch button swaps the address line for the search field.
		main.findViewById(R.id.switchButton).performClick();
		assertTrue(searchText.isShown());
		((EditText) searchText).setText("十二");
		main.findViewById(R.id.searchBtn).performClick();
		// Both matching names contain the keyword, so the search yields 2 rows.
		App.until(() -> MainTab.rows(main) == 2, 10000);
		App.run(300);
		assertTrue(App.texts(MainTab.list(main)).containsAll(Arrays.asList("正阳新村十二区", "正阳新村二十二区")));

		// back to the address line, the keyword is dropped: the next load lists them all
		main.findViewById(R.id.switchButton).performClick();
		assertTrue(main.findViewById(R.id.subtitle).isShown());
		MainTab.pullDown(main);
		App.until(() -> MainTab.rows(main) == 20, 10000);
	}

	@Test
	public void locatingAgainListsTheCommunitiesNearTheNewFix() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.QD_SOUTH);

		// Asking to locate again empties the list and shows the progress notice with the fetching
		// text until a new fix comes.
		main.findViewById(R.id.queryGPSButton).performClick();
		App.until(() -> MainTab.rows(main) == 0 && main.findViewById(R.id.notice_progress).isShown(), 10000);
		assertEquals(main.getString(R.string.gettingCommData), MainTab.text(main, R.id.notice_text));

		MainTab.locateAt(main, MainTab.JINAN);
		// Only the titles of the rows on screen are compared, so the list must hold exactly that
		// one community.
		assertEquals(Arrays.asList("泉城花园"), texts(main, R.id.title));
		assertTrue(MainTab.text(main, R.id.subtitle), MainTab.text(main, R.id.subtitle).contains("济南"));
	}

	private static List<String> texts(MainActivity main, int id) {
		// Only the rows on screen are read; children without that id, such as a header or footer,
		// add nothing.
		java.util.ArrayList<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < MainTab.list(main).getChildCount(); i++) {
			View v = MainTab.list(main).getChildAt(i).findViewById(id);
			if (v != null) {
				out.add(((android.widget.TextView) v).getText().toString());
			}
		}
		return out;
	}
}
