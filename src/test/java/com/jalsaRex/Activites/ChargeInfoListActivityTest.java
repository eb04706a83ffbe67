/*
 * Tests the charge records screen opened from the charge tab's btnCharged. It checks the phone and
 * value in the header, and the records rendered by the list's adapter, newest first. It also
 * checks that closing releases a CollectionController listener, and that an account with no
 * records sees a notice in place of the list.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.R;
import com.jalsaRex.Pages.ChargeTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ChargeInfoListActivityTest {
	@Rule
	public App.Server server = new App.Server();

	private ChargeInfoListActivity open() {
		MainActivity main = App.logIn();
		ChargeTab.shown(main).findViewById(R.id.btnCharged).performClick();
		return App.waitFor(ChargeInfoListActivity.class);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsAreListedUnderTheBalanceAndPhoneAndBackCloses() {
		ChargeInfoListActivity records = open();
		assertEquals("13800000001", text(records.getWindow().getDecorView(), R.id.subtitle));
		assertEquals("2", text(records.getWindow().getDecorView(), R.id.valueTitle));
		ListView list = (ListView) records.findViewById(R.id.list);
		List<String> rows = new ArrayList<>();
		// Rows come from the adapter's getView with no view to reuse, so every record is rendered
		// whether or not the list has laid it out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.valueText) + " " + text(row, R.id.dateTime) + " " + text(row, R.id.chargedPhone));
		}
		String phone = records.getString(R.string.chargePhone) + " :  13800000001";
		// Records are listed newest first, each with its amount to two decimals, its time and the
		// charged phone.
		assertEquals(List.of("3.00 2012-05-03 10:00:00 " + phone, "10.00 2012-04-12 10:00:00 " + phone,
				"24.00 2012-04-05 10:00:00 " + phone), rows);

		// held is the number of CollectionController listeners with the screen open. Closing it
		// must remove exactly one.
		int held = Screens.listeners(CollectionController.class);
		records.findViewById(R.id.backbtn).performClick();
		App.waitFor(MainActivity.class);
		assertEquals(held - 1, Screens.listeners(CollectionController.class));
	}

	@Test
	public void anAccountWithNoRecordsSeesTheEmptyNotice() {
		Store store = server.server.store();
		// The charges are cleared under the store's lock, which the service also holds while it
		// answers.
		synchronized (store) {
			store.charges.clear();
		}
		ChargeInfoListActivity records = open();
		// With no records, the list is gone and the notice shows only the noChargeHistroy text.
		assertEquals(View.GONE, records.findViewById(R.id.list).getVisibility());
		assertEquals(List.of(records.getString(R.string.noChargeHistroy)), App.texts(records.findViewById(R.id.notice)));
	}
}
