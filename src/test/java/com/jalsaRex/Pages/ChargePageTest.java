/*
 * Drives the charge tab against the server that the App.Server rule runs. The tests seed or change
 * the rule's store under its lock, log in through App.logIn and open the tab with ChargeTab. They
 * first check the loading notice the tab shows before the answer lands, then poll with App.until
 * until the account figures are shown. The last test checks that logging out asks before it leaves
 * for the login screen.
 */
package com.jalsaRex.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Activites.LoginActivity;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ChargePageTest {
	@Rule
	public App.Server server = new App.Server();

	/** A picture of tester01's, waiting for its check, sent at the given time. */
	private static void sent(Store store, String id, Date time) {
		// The offer time is written in the local time zone as year-month-day hour:minute:second,
		// the string form the store's picture holds here.
		Store.Picture p = new Store.Picture();
		p.id = id;
		p.community = "100008";
		p.user = "tester01";
		p.flag = Store.WAITING;
		p.offerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		// The put is made while holding the store's monitor, the lock that every change to the
		// store in these tests takes.
		synchronized (store) {
			store.pictures.put(id, p);
		}
	}

	private static String notice(View tab) {
		// App.texts gives a list, so the result is that list's toString: a single text t reads as
		// "[t]", which is why the assertions wrap the expected string in brackets.
		return App.texts(tab.findViewById(R.id.loadingView)).toString();
	}

	@Test
	public void overviewShowsTheNoticeWhileFetchingThenTheAccount() {
		Store store = server.server.store();
		// Calendar.add steps back one month and clamps a day that the earlier month lacks to that
		// month's last day. The third picture therefore falls in the previous month, while the
		// other two fall in this one.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		sent(store, "990001", new Date());
		sent(store, "990002", new Date());
		sent(store, "990003", lastMonth.getTime());

		MainActivity main = App.logIn();
		// The log in's own fetch is answered before a tab can be opened: fetch again as it does.
		PhotoCollectionApplication app = PhotoCollectionApplication.getInstance(main);
		app.controllerFactory.getController(CaptureController.class).refreshUserStatus();
		app.controllerFactory.getController(CollectionController.class).relogin();
		// The tab is read straight away, before any wait, so the loading notice is still up and
		// the values are not yet shown.
		View tab = ChargeTab.open(main);
		assertFalse(ChargeTab.loaded(tab));
		assertEquals("[" + tab.getContext().getString(R.string.loaddingPleaseWait) + "]", notice(tab));

		App.until(() -> ChargeTab.loaded(tab), 15000);
		assertEquals("tester01", ChargeTab.text(tab, R.id.inputusenameEdtTxt));
		assertEquals("13800000001", ChargeTab.text(tab, R.id.numberText));
		// paid out 24 + 10 + 3; earned 12 + 12 + 15 by the three passed pictures
		assertEquals("37.0", ChargeTab.text(tab, R.id.inputcellphoneEdtTxt));
		assertEquals("2.0", ChargeTab.text(tab, R.id.itotalnumETxt));
		// The two pictures sent now count in the current month and the one from a month ago counts
		// in the last month, giving 2 and 1.
		assertEquals("2", ChargeTab.text(tab, R.id.icurrentETxt));
		assertEquals("1", ChargeTab.text(tab, R.id.ilastMonthETxt));
	}

	@Test
	public void refreshShowsTheNoticeThenTheNewValues() {
		View tab = ChargeTab.shown(App.logIn());
		Store store = server.server.store();
		synchronized (store) {
			// Passing the seed picture 900106 after the tab has loaded means only the refresh's
			// fetch can see the change.
			store.pictures.get("900106").flag = Store.PASSED;
		}

		// The notice is read right after the click, before the refresh's answer has been handled.
		tab.findViewById(R.id.refreshBtn).performClick();
		assertFalse(ChargeTab.loaded(tab));
		assertEquals("[" + tab.getContext().getString(R.string.queringCheckOut) + "]", notice(tab));

		// the picture earns its community's 9
		App.until(() -> "11.0".equals(ChargeTab.text(tab, R.id.itotalnumETxt)), 15000);
		// The paid-out figure stays at 37.0, so only the earned total moved.
		assertEquals("37.0", ChargeTab.text(tab, R.id.inputcellphoneEdtTxt));
	}

	@Test
	public void logoutButtonAsksThenLogsOut() {
		MainActivity main = App.logIn();
		ChargeTab.shown(main).findViewById(R.id.logOutBtn).performClick();
		// Robolectric keeps the latest dialog shown, which here is the logout question raised by
		// the click.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.askForLogout), shadowOf(ask).getMessage().toString());

		// Confirming is expected to end on the login screen, which App.waitFor waits for.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(LoginActivity.class);
	}
}
