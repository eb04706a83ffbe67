/*
 * Checks the user status that the capture controller reads from the server. The status must arrive
 * after log in and be read again after each send, and the main screen's header must show the
 * pending count and the amount. A refused or failed read must leave the last values in place.
 * shown() flattens a status into one string so that whole states can be compared at once.
 */
package com.jalsaRex.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Activites.CaptureSteps;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.Pages.WaitUploadListView;
import com.lib.framework_controller.result.ExecuteResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** The user's status (counts and amounts) read from the web service after log in and after each send. */
@RunWith(RobolectricTestRunner.class)
public class UserStatusTest {
	@Rule
	public App.Server server = new App.Server();

	private static CaptureController controller() {
		return PhotoCollectionApplication.getInstance(RuntimeEnvironment.getApplication()).controllerFactory
				.getController(CaptureController.class);
	}

	/** The amounts, then the counts of pictures waiting, passed, refused, sent this month and last month, and of communities waiting, passed, refused. */
	private static String shown(PriceStats s) {
		return s.minPrice + " " + s.maxPrice + " " + s.avgPrice + " " + s.totalPrice + " / " + s.getCountOf((byte) 0) + " " + s.getCountOf((byte) 2)
				+ " " + s.getCountOf((byte) 3) + " " + s.getCountOf((byte) 7) + " " + s.getCountOf((byte) 1) + " / " + s.getCountOf((byte) 6) + " "
				+ s.getCountOf((byte) 8) + " " + s.getCountOf((byte) 9);
	}

	@Test
	public void theStatusIsReadAfterLogInAndAfterEachSendAndTheHeaderShowsThePendingCountAndTheAmount() throws Exception {
		MainActivity main = App.logIn();
		// A positive total marks the first status answer as arrived.
		App.until(() -> controller().getUserStatus().totalPrice > 0, 15000);
		App.run(300);
		assertEquals("0.0 0.0 2.0 37.0 / 3 3 2 0 0 / 1 1 1", shown(controller().getUserStatus()));
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("37.0元"));

		// Keeping a picture locally adds the pending text to the header, while the amount stays as
		// it was.
		CaptureSteps.keep(main, "100001", "海景花园");
		App.run(300);
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("37.0元"));
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		CaptureSteps.row((ListView) page.findViewById(R.id.commList), "海景花园").findViewById(R.id.btn1).performClick();
		// Sending from the waiting list raises the waiting count from 3 to 4, and the assert below
		// also sees the count sent this month go from 0 to 1.
		App.until(() -> controller().getUserStatus().getCountOf((byte) 0) == 4, 15000);
		App.run(300);
		assertEquals("0.0 0.0 2.0 37.0 / 4 3 2 1 0 / 1 1 1", shown(controller().getUserStatus()));
		assertFalse(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("37.0元"));
	}

	@Test
	public void aStatusAnswerFillsTheCountsAndAmountsWhileARefusalOrNoAnswerLeavesThemAsTheyWere() throws Exception {
		App.logIn();
		App.until(() -> controller().getUserStatus().totalPrice > 0, 15000);
		List<ExecuteResult> results = new ArrayList<>();
		// Every result the controller reports is gathered so that the loop can wait for the end of
		// each refresh.
		controller().addExcuteListener(results::add);
		Store store = server.server.store();
		Store.Charge charge = new Store.Charge();
		charge.user = "tester01";
		charge.amount = "5.00";
		charge.time = "2012-05-20 10:00:00";
		charge.phone = "13800000001";
		String password;
		// Adds a 5.00 charge and breaks the stored password hash in one locked step, so that the
		// first refresh is refused.
		synchronized (store) {
			store.charges.add(charge);
			password = store.accounts.get("tester01").pwdMd5;
			store.accounts.get("tester01").pwdMd5 = "0";
		}
		List<String> after = new ArrayList<>();
		// Round 0 is refused for the bad password. Round 1 has the password restored and reads the
		// charge. Round 2 finds the server stopped. The total stays at 37.0 on the refusal,
		// becomes 42.0 (37 plus the 5.00 charge), and stays at 42.0 with no server.
		for (int i = 0; i < 3; i++) {
			if (i == 1) {
				synchronized (store) {
					store.accounts.get("tester01").pwdMd5 = password;
				}
			} else if (i == 2) {
				server.server.stop();
			}
			results.clear();
			controller().refreshUserStatus();
			// The wait ends on the controller's result with code 22 that carries userStatusData,
			// which comes in each of the three rounds whether or not the server answered.
			App.until(() -> results.stream().anyMatch(r -> r.code == 22 && r.get("userStatusData") != null), 15000);
			after.add(shown(controller().getUserStatus()));
		}
		assertEquals(List.of("0.0 0.0 2.0 37.0 / 3 3 2 0 0 / 1 1 1", "0.0 0.0 -3.0 42.0 / 3 3 2 0 0 / 1 1 1",
				"0.0 0.0 -3.0 42.0 / 3 3 2 0 0 / 1 1 1"), after);
	}
}
