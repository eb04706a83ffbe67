/*
 * Drives the update flow from end to end against the test server that the App.Server rule runs.
 * startedAndChecked waits out the check the app makes by itself at start, so that checkForUpdate,
 * which taps the system tab's button, meets only the check it starts and returns the offer dialog
 * or null. Accepting the offer starts UpdateService, whose notification, read by notification(),
 * opens UpdateActivity and then the installer. hoursPass and restartChecks fake the passing of
 * time by editing the saved time of the last check.
 */
package com.jalsaRex.Controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Pages.SystemPage;
import com.jalsaRex.Pages.SystemTab;
import com.lib.activities.UpdateActivity;
import com.lib.service.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {
	@Rule
	public App.Server server = new App.Server();

	private static UpdateController updates() {
		return PhotoCollectionApplication.getInstance(RuntimeEnvironment.getApplication()).controllerFactory
				.getController(UpdateController.class);
	}

	/** The main screen after log in, once the check the app runs by itself at start is over. */
	private MainActivity startedAndChecked() {
		MainActivity main = App.logIn();
		// A retry count of 1 with no check running is read as the start check being over.
		App.until(() -> updates().getRetryCount() == 1 && !updates().isChecking(), 15000);
		return main;
	}

	/** Taps check for update on the system tab and returns the dialog that answers it. */
	private static AlertDialog checkForUpdate(MainActivity main) {
		SystemPage page = SystemTab.open(main);
		// The dialog shown before the tap is kept so that a new one can be told apart from it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.updateBtn).performClick();
		assertEquals(main.getString(R.string.checkingUpdate), ShadowToast.getTextOfLatestToast());
		// The wait ends either on a new dialog, which is the offer, or on checking ending without
		// one, so one helper serves both the offer and the no-update case.
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before || !updates().isChecking(), 15000);
		App.run(100);
		// Null means no new dialog came, which lets callers assert that nothing was offered.
		return ShadowAlertDialog.getLatestAlertDialog() == before ? null : ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 150, or null once it has been cancelled.
		return shadowOf(manager).getNotification(150);
	}

	@Test
	public void checkForUpdateOffersTheNewerBuildWhoseDownloadOffersInstall() throws Exception {
		MainActivity main = startedAndChecked();
		AlertDialog offer = checkForUpdate(main);
		assertTrue(shadowOf(offer).getMessage().toString().contains(server.server.store().update.getProperty("message")));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.until(() -> App.services.stream().anyMatch(s -> s instanceof UpdateService), 5000);
		assertEquals(R.layout.notify_page, notification().contentView.getLayoutId());

		// The notification's intent gains a filename extra only once the download is done, so this
		// wait is what lets the install step run.
		App.until(() -> shadowOf(notification().contentIntent).getSavedIntent().hasExtra("filename"), 15000);
		notification().contentIntent.send();
		UpdateActivity screen = App.waitFor(UpdateActivity.class);
		View install = screen.findViewById(R.id.btn_install);
		assertEquals(View.VISIBLE, install.getVisibility());
		install.performClick();
		App.run(100);
		// The last intent handed outside the app is the one asking the installer to open the
		// package.
		Intent installer = App.external.get(App.external.size() - 1);
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// The downloaded package must match the seeded file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(server.server.store().seedDir, "update/photo_android_1.1.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void withNoNewerBuildTheCheckToastsTheLatestVersion() {
		MainActivity main = startedAndChecked();
		// The server's build is lowered so that the check finds no newer build and shows no
		// dialog.
		server.server.store().update.setProperty("build", "1");
		assertEquals(null, checkForUpdate(main));
		assertEquals(main.getString(R.string.yourAppWasLastestVersion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelOnTheUpdateScreenStopsTheDownload() throws Exception {
		MainActivity main = startedAndChecked();
		AlertDialog offer = checkForUpdate(main);
		// Download tasks go to a paused executor and stay queued while cancel is tapped. Running
		// them afterwards checks that a task finishing after cancel neither brings the
		// notification back nor leaves the package in the cache.
		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.until(() -> App.services.stream().anyMatch(s -> s instanceof UpdateService), 5000);
		UpdateService service = (UpdateService) App.services.stream().filter(s -> s instanceof UpdateService).findFirst().get();
		notification().contentIntent.send();
		UpdateActivity screen = App.waitFor(UpdateActivity.class);
		screen.findViewById(R.id.btn_cancel).performClick();
		App.waitFor(MainActivity.class);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(null, notification());
		network.runAll();
		// Puts back the normal executor so that tasks in later tests are not held.
		ShadowPausedAsyncTask.reset();
		App.run(200);
		assertEquals(null, notification());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/com.jalsaRex/cache/photo_android_1.1.apk").exists());
	}

	@Test
	public void aStickyRestartWithoutItsIntentEndsTheService() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// A sticky restart brings a null intent, and the service must then stop itself without
		// posting a notification.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(null, notification());
	}

	/** Moves the time of the last update check back, as if hours had passed since. */
	private static void hoursPass(int hours) {
		SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("updateInfo", Context.MODE_PRIVATE);
		// Subtracting from the stored lastTime, or from 0 when it is absent, makes the last check
		// look that many hours older.
		info.edit().putLong("lastTime", info.getLong("lastTime", 0) - hours * 3600000L).commit();
	}

	/** Starts the app again and tells whether the check at start ran. */
	private boolean restartChecks() {
		SystemTab.restart(server);
		// Waits until no thread whose class is named MainSplashThread is left, so that the start
		// sequence is over before the retry count is read.
		App.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("MainSplashThread")), 5000);
		return updates().getRetryCount() == 1;
	}

	@Test
	public void theCheckAtStartRunsOnceADay() {
		startedAndChecked();
		// At 13 hours the restart skips the check. Another 13 hours, 26 in all, is over a day, so
		// the check runs. An immediate restart skips again, since that check renewed lastTime.
		hoursPass(13);
		assertFalse(restartChecks());
		hoursPass(13);
		assertTrue(restartChecks());
		assertFalse(restartChecks());
	}
}
