/*
 * Tests that an account saved under "account" before launch logs in by itself and opens the main
 * screen, with the account config later holding the account's phone.
 */
package com.jalsaRex.Activites;

import static com.jalsaRex.Activites.Screens.collection;
import static org.junit.Assert.assertEquals;

import com.jalsaRex.App;
import com.lib.Data.AccountConfigure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch with the account an earlier run saved (result 62); launch without one is EntryTest's. */
@RunWith(RobolectricTestRunner.class)
public class EntryAutoLoginTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void savedAccountLogsInByItselfAndOpensMain() {
		new AccountConfigure("tester01", "test123", "").save(RuntimeEnvironment.getApplication(), "account");
		// The main screen is reached while the store's lock is held, so it opens without waiting
		// for the service. The phone number only arrives after the lock is released.
		synchronized (server.server.store()) {
			App.launch();
			App.waitFor(MainActivity.class);
		}
		// The phone number is filled in once the service answers, polled for up to 15000 ms.
		App.until(() -> "13800000001".equals(collection().accountConfig.phoneNumber), 15000);
		assertEquals("tester01", collection().accountConfig.userName);
	}
}
