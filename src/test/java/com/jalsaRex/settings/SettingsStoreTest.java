/*
 * Saves a SettingsStore under the name "configure" and reads it back through a new
 * CollectionController's cityConfig. Every field set must come back as saved. A null city code and
 * name must come back as "qd" and "青岛".
 */
package com.jalsaRex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.jalsaRex.Controllers.CollectionController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
	@Test
	public void savedSettingsAreWhatTheNextStartLoadsAndAnUnsetCityFallsBackToQingdao() {
		Context app = RuntimeEnvironment.getApplication();
		SettingsStore settings = new SettingsStore();
		settings.autoLogin = false;
		settings.cityCode = "bj";
		settings.cityName = "北京";
		settings.picSendType = 2;
		settings.picSendSize = 6;
		settings.citiesUpdate = 1234L;
		settings.save(app, "configure");
		// A new controller each time makes the values come from what save wrote, not from the
		// settings object held by the test.
		SettingsStore loaded = new CollectionController(app).cityConfig;
		assertFalse(loaded.autoLogin);
		assertEquals("bj", loaded.cityCode);
		assertEquals("北京", loaded.cityName);
		assertEquals(2, loaded.picSendType);
		assertEquals(6, loaded.picSendSize);
		assertEquals(1234L, loaded.citiesUpdate);

		// Only the city is unset here; picSendType reading back as 1 shows that the fallback fills
		// the city and leaves the other saved fields alone.
		settings.cityCode = null;
		settings.cityName = null;
		settings.picSendType = 1;
		settings.save(app, "configure");
		loaded = new CollectionController(app).cityConfig;
		assertEquals("qd", loaded.cityCode);
		assertEquals("青岛", loaded.cityName);
		assertEquals(1, loaded.picSendType);
	}
}
