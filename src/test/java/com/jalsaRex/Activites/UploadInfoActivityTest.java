/*
 * Tests the upload history screen, opened from the charge tab in picture mode or community mode.
 * history logs in, clicks the chosen button and waits until one of the three result lists is
 * visible and holds rows. tab switches to another list, and rows flattens each group view into its
 * texts joined by spaces, so the tests compare whole rows as strings. Later tests add communities
 * to the store to page through the list. Another counts picture downloads in the store's request
 * log to show that the detail screen fetches again on refresh.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Data.UploadInfoPic;
import com.jalsaRex.Pages.ChargeTab;
import com.jalsaRex.widgets.UploadInfoList;
import com.lib.toolkit.TemporaryFlodersOperator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class UploadInfoActivityTest {
	@Rule
	public App.Server server = new App.Server();

	/** Opens the upload history through the charge tab's button and waits for its first list. */
	private UploadInfoActivity history(int button) {
		MainActivity main = App.logIn();
		ChargeTab.shown(main).findViewById(button).performClick();
		UploadInfoActivity history = App.waitFor(UploadInfoActivity.class);
		// The activity opens before its first list has loaded, so the wait is on rows, not just on
		// the screen.
		App.until(() -> shown(history) != null, 15000);
		return history;
	}

	/** The list on show once it holds its rows, else null. */
	private static UploadInfoList shown(UploadInfoActivity history) {
		for (int id : new int[] {R.id.listPassed, R.id.listUnPassed, R.id.listWaitCheck}) {
			UploadInfoList list = (UploadInfoList) history.findViewById(id);
			// A visible list with no groups counts as not shown yet, so callers wait out the
			// loading.
			if (list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter().getGroupCount() > 0) {
				return list;
			}
		}
		return null;
	}

	/** Opens a tab and gives the texts of its rows, one string a row. */
	private static List<String> tab(UploadInfoActivity history, int button) {
		history.findViewById(button).performClick();
		App.until(() -> shown(history) != null, 15000);
		return rows(shown(history));
	}

	private static List<String> rows(UploadInfoList list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// Each group view is built fresh from the adapter, with no recycled view, and then
			// reduced to its texts.
			rows.add(String.join(" ", App.texts(list.getExpandableListAdapter().getGroupView(i, false, null, list))));
		}
		return rows;
	}

	private static List<String> tabs(UploadInfoActivity history) {
		List<String> tabs = new ArrayList<>();
		for (int id : new int[] {R.id.btn_sb_passed, R.id.btn_sb_unpass, R.id.btn_sb_refused}) {
			tabs.add(((TextView) history.findViewById(id)).getText().toString());
		}
		return tabs;
	}

	private static String title(UploadInfoActivity history) {
		return ((TextView) history.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void pictureHistoryListsThePicturesUnderEachCheckResult() {
		UploadInfoActivity history = history(R.id.picHisBtn);
		assertEquals(history.getString(R.string.picHistory), title(history));
		// The tab labels carry counts from the seeded store: 3, 3 and 2 here.
		assertEquals(List.of("已通过(3)", "审核中(3)", "未通过(2)"), tabs(history));
		assertEquals(List.of("燕儿岛花园 (1张)   青岛", "海景花园 (2张)   青岛"), rows(shown(history)));
		assertEquals(List.of("山东路家园 (1张)   青岛", "延吉路小区 (2张)   青岛"), tab(history, R.id.btn_sb_unpass));
		assertEquals(List.of("南京路小学 (1张)   青岛", "燕儿岛花园 (1张)   青岛"), tab(history, R.id.btn_sb_refused));

		history.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
	}

	@Test
	public void communityHistoryListsTheCommunitiesAndAGroupOpensTheCameraWhereTheCodeSays() {
		UploadInfoActivity history = history(R.id.commHisBtn);
		assertEquals(history.getString(R.string.commHistory), title(history));
		assertEquals(List.of("已通过(1)", "审核中(1)", "未通过(1)"), tabs(history));
		assertEquals(List.of("山东路家园 青岛 山东路18号 2012-04-10 15:20:00"), rows(shown(history)));
		assertEquals(List.of("宁夏路小区 青岛 宁夏路70号 2012-04-20 11:05:00"), tab(history, R.id.btn_sb_unpass));
		assertEquals(List.of("登州路旧楼 青岛 登州路2号 [与已有小区重复] 2012-04-12 08:40:00"), tab(history, R.id.btn_sb_refused));
		// a refused community is not taken again
		shown(history).performItemClick(null, 0, 0);
		App.run(200);
		assertSame(history, App.front());

		tab(history, R.id.btn_sb_unpass);
		shown(history).performItemClick(null, 0, 0);
		// The camera is started for a result, and its extras carry the id and name of the tapped
		// community.
		Intent camera = shadowOf(history).peekNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("100013", camera.getStringExtra("id"));
		assertEquals("宁夏路小区", camera.getStringExtra("title"));
	}

	private static void community(Store store, int n) {
		Store.Community c = new Store.Community();
		// Ids run from 700001 to 700025, all passed and owned by tester01. A higher n gets a later
		// minute, e.g. n = 25 gives 10:25, so the newest sorts to the top.
		c.id = Integer.toString(700000 + n);
		c.city = "qd";
		c.area = "370202";
		c.type = "pa";
		c.name = "新小区" + n;
		c.street = "新路";
		c.address = "新路" + n + "号";
		c.flag = Store.PASSED;
		c.user = "tester01";
		c.offerTime = String.format("2012-06-01 10:%02d:00", n);
		// Writes hold the store's monitor, as the other store changes in these tests do.
		synchronized (store) {
			store.communities.put(c.id, c);
		}
	}

	@Test
	public void moreLoadsTheNextPageAndRefreshReloads() {
		Store store = server.server.store();
		for (int n = 1; n <= 25; n++) {
			community(store, n);
		}
		UploadInfoActivity history = history(R.id.commHisBtn);
		UploadInfoList passed = shown(history);
		// The 25 added communities plus the 1 seeded passed one make 26. The first page shows 20
		// of them, with n = 25, the newest, on top.
		assertEquals(20, passed.getExpandableListAdapter().getGroupCount());
		assertEquals("新小区25 青岛 新路25号 2012-06-01 10:25:00", rows(passed).get(0));

		// More loads the remaining 6, and the footer hides once nothing is left. The seeded
		// community, the oldest, lands at index 25.
		passed.getFooter().findViewById(R.id.dispMoreBtn).performClick();
		App.until(() -> passed.getFooter().getVisibility() == View.GONE, 15000);
		assertEquals(26, passed.getExpandableListAdapter().getGroupCount());
		assertEquals("山东路家园 青岛 山东路18号 2012-04-10 15:20:00", rows(passed).get(25));

		synchronized (store) {
			// Removing the 7000-prefixed ids leaves only the seeded community, so the refreshed
			// list must shrink back to one row.
			store.communities.keySet().removeIf(id -> id.startsWith("7000"));
		}
		history.findViewById(R.id.refreshBtn).performClick();
		// The wait is on the row count itself, because a list still showing the old rows also
		// passes the shown check.
		App.until(() -> shown(history) != null && rows(shown(history)).size() == 1, 15000);

		history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.waitFor(MainActivity.class);
	}

	private long fetches(String picture) {
		try {
			// Counts the lines of the request log that name this picture's jpg path, i.e. the
			// requests made for it.
			File log = new File(server.server.store().dataDir, "requests.log");
			return Files.readAllLines(log.toPath()).stream().filter(line -> line.contains("/pic/" + picture + ".jpg")).count();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aPictureWhoseAddressHasTheSecureSchemeOpensThatAddress() {
		UploadInfoActivity history = history(R.id.picHisBtn);
		UploadInfoList passed = shown(history);
		// The address is changed in the loaded data before the tap, so the tap reads the https
		// form.
		UploadInfoPic pic = (UploadInfoPic) passed.adapter.dataList.getPicinfoFromGroup(0, 0);
		pic.imageUrl = pic.imageUrl.replace("http://", "https://");
		passed.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group row and position 1 is its first
		// picture.
		passed.performItemClick(null, 1, 0);
		assertEquals(pic.imageUrl, shadowOf(history).peekNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aPictureOpensItsDetailWhichShowsItAndFetchesItAgain() throws IOException {
		UploadInfoActivity history = history(R.id.picHisBtn);
		UploadInfoList passed = shown(history);
		passed.expandGroup(0);
		passed.performItemClick(null, 1, 0);
		UploadInfoDetail detail = App.waitFor(UploadInfoDetail.class);
		assertEquals(history.getString(R.string.uploadPicDetail), ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The subtitle is the community name followed by the formatted index of picture 0.
		assertEquals("燕儿岛花园 " + UploadInfoList.formatIndex(detail, 0), ((TextView) detail.findViewById(R.id.subtitle)).getText().toString());
		View notice = detail.findViewById(R.id.notice);
		// the picture is handed to the image view when it has arrived (the test JVM's image
		// decoder can not open it; the notice gives way to it)
		App.until(() -> notice.getVisibility() == View.GONE, 15000);
		// The fetched picture is kept in the cache folder under its id, and must match the store's
		// file byte for byte.
		File kept = new File(TemporaryFlodersOperator.cache, "900103.jpg");
		assertArrayEquals(Files.readAllBytes(server.server.store().pictures.get("900103").file.toPath()), Files.readAllBytes(kept.toPath()));
		// Exactly one download so far: opening the detail fetched the picture once.
		assertEquals(1, fetches("900103"));

		detail.findViewById(R.id.refreshBtn).performClick();
		// Refresh shows the notice again at once, and it hides only after the second fetch.
		assertEquals(View.VISIBLE, notice.getVisibility());
		App.until(() -> notice.getVisibility() == View.GONE && fetches("900103") == 2, 15000);

		detail.findViewById(R.id.backbtn).performClick();
		// Back returns to the same history instance rather than opening a new one.
		assertSame(history, App.waitFor(UploadInfoActivity.class));
	}
}
