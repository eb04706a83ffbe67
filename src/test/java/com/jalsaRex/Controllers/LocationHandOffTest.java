/*
 * Follows a location fix from the device through CollectionController's temporary locator,
 * AddressResolver, CoordinateCorrectTask and CityList. Each test builds its own pieces against a
 * fresh StubServer. A local until advances the main looper in 50 ms steps between short real
 * sleeps, so work on real threads can finish and its callbacks posted to the main thread get
 * delivered.
 */
package com.jalsaRex.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.BMapManager;
import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.Pages.MainTab;
import com.lib.Data.CityList;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.AddressResolver;
import com.lib.GPS.CoordinateCorrectTask;
import com.lib.GPS.SimpleGeoPoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** How a fix travels from the device to the controller: settling, address, correction, city list. */
@RunWith(RobolectricTestRunner.class)
public class LocationHandOffTest {
	@Rule
	public App.Server server = new App.Server();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the main thread until done holds, while the location threads and the service work. */
	private static void until(BooleanSupplier done, long ms) {
		// The deadline is wall-clock time, because the location work and the server run on real
		// threads.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round moves the paused main looper 50 ms so posted and delayed messages run,
			// then sleeps 20 ms of real time for the background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the temporary locator and waits for the fix the device reports at the given place. */
	private CollectionController tempFixAt(double[] place) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CollectionController controller = PhotoCollectionApplication.getInstance(app).controllerFactory
				.getController(CollectionController.class);
		controller.startTempGps();

		// MainTab.fix reports the place as a device fix; the wait ends once the controller holds a
		// current position.
		MainTab.fix(place);
		until(() -> controller.getCurrentPosition() != null, 15000);
		return controller;
	}

	@Test
	public void eachFixReachesTheTemporaryLocatorWithItsAddress() throws InterruptedException {
		CollectionController controller = tempFixAt(MainTab.QD_SOUTH);
		SimpleGeoPoint at = controller.getCurrentPosition();
		// A zero delta means the stored float must equal 36.0745f exactly.
		assertEquals(36.0745f, at.latitude, 0f);
		assertEquals(120.3895f, at.longitude, 0f);
		// no address from the platform geocoder here, so the map service's
		until(() -> controller.getAddress() != null, 5000);
		AddressInfo address = controller.getAddress();
		assertEquals("山东省青岛市市南区宁夏路", address.address);
		assertEquals("市南区", address.districtName);
		assertEquals("qd", address.cityCode);

		// a later fix, once the locator's interval has passed, replaces both
		Thread.sleep(10500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		MainTab.fix(MainTab.CHENGYANG);
		// Waiting on CHENGYANG's exact latitude tells the new fix apart from the old one.
		until(() -> controller.getCurrentPosition().latitude == 36.3076f, 15000);
		assertEquals(120.3966f, controller.getCurrentPosition().longitude, 0f);
		until(() -> "城阳区".equals(controller.getAddress().districtName), 5000);
		assertEquals("正阳路", controller.getAddress().street);
		assertEquals("qd", controller.getAddress().cityCode);
	}

	@Test
	public void aFixArrivesOnADeviceThatWritesADecimalComma() {
		// The default locale is global to the JVM, so finally restores it even when the assertion
		// fails.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(36.0745f, tempFixAt(MainTab.QD_SOUTH).getCurrentPosition().latitude, 0f);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void anAddressAskedForAgainBeforeTheFirstAnswerIsStillReported() {
		Message[] reported = new Message[1];
		// Answers are posted to a main-thread Handler, which copies each message with
		// Message.obtain because the looper recycles the original once handleMessage returns.
		AddressResolver resolver = new AddressResolver(app, new BMapManager(app), "青岛", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				reported[0] = Message.obtain(m);
			}
		});
		Location at = new Location("gps");
		at.setLatitude(MainTab.QD_SOUTH[0]);
		at.setLongitude(MainTab.QD_SOUTH[1]);
		// The same place is resolved twice without waiting, so the first answer can still be
		// pending when the second request starts.
		resolver.resolve(at, null);
		resolver.resolve(at, null);
		until(() -> reported[0] != null, 5000);
		assertEquals(2, reported[0].arg1); // the second request's answer
	}

	@Test
	public void aBaiduFixIsCorrectedBackToTheDevicesCoordinates() {
		// 宁夏路 (36.0745, 120.3895) as the map engine gives it
		Location baidu = new Location("baidu");
		baidu.setLatitude(36.080692);
		baidu.setLongitude(120.401148);
		Location[] corrected = new Location[1];
		CoordinateCorrectTask task = new CoordinateCorrectTask();
		task.setListener((requestId, src, dest) -> corrected[0] = dest);
		// The id 1 passed here comes back to the listener as requestId, and the listener keeps
		// only dest.
		task.startTask(1, baidu);
		until(() -> corrected[0] != null, 10000);
		// A tolerance of 0.0005 degrees is about 55 m of latitude, so the correction need not
		// return the device's coordinates exactly.
		assertEquals(36.0745, corrected[0].getLatitude(), 0.0005);
		assertEquals(120.3895, corrected[0].getLongitude(), 0.0005);
	}

	@Test
	public void withoutAStoredCityListTheAssetServesAndDistrictsAreFetched() {
		CityList cities = new CityList();
		// The list is loaded before any download, so names and codes come from the list available
		// at start and no city has areas yet.
		cities.loadCityList(app);
		assertEquals("qd", cities.getCityCode("青岛市"));
		assertEquals("济南", cities.getCityName("jn"));
		assertFalse(cities.hasAreas("qd"));

		// downloadDistrict works in the background; until polls hasAreas while the main looper
		// advances.
		cities.downloadDistrict(app, "qd");
		until(() -> cities.hasAreas("qd"), 10000);
		assertEquals("370214", cities.getAreaCode("qd", "城阳区"));
		// and they are kept for the next start
		until(() -> app.getFileStreamPath("newCityList.dat").exists(), 5000);
		CityList next = new CityList();
		next.loadCityList(app);
		assertEquals("370202", next.getAreaCode("qd", "市南区"));
		assertEquals("jn", next.getCityCode("济南"));
	}
}
