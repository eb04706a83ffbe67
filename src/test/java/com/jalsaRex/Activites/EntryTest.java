/*
 * Tests that a launch with no saved account stops on the login screen with its user and password
 * fields present.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertNotNull;

import com.jalsaRex.App;
import com.jalsaRex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	@Test
	public void freshLaunchEndsOnLoginWithUserAndPasswordFields() {
		App.launch();
		LoginActivity login = App.waitFor(LoginActivity.class);
		assertNotNull(login.findViewById(R.id.uerEdit));
		assertNotNull(login.findViewById(R.id.passEdit));
	}
}
