/*
 * Tests the camera screen reached from a community's detail page. A picture from App.takePicture
 * is shown scaled together with the choices. The choices keep it in the CaptureCache store, hand
 * it to CaptureController to send, or discard it. CaptureSteps opens the camera and shoots, and
 * the outcomes are read from the store, the files on disk, toasts, and the ExecuteResult events a
 * listener collects from the controller. The two remember-the-choice tests restart the app through
 * CaptureSteps.restart to show that the choice survives it.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Pages.MainTab;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.result.ExecuteResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	@Rule
	public App.Server server = new App.Server();

	/**
	 * Asserts that exactly one picture is kept under the community and returns it. getPictures
	 * gives a map whose values are CaptureInfo.
	 */
	private static CaptureInfo only(String commId) {
		assertEquals(1, CaptureSteps.store().getPictures(commId).size());
		return (CaptureInfo) CaptureSteps.store().getPictures(commId).values().iterator().next();
	}

	private static CaptureController controller() {
		// The controller is looked up through the front activity on every call, so after a restart
		// this returns the new factory's controller.
		return PhotoCollectionApplication.getInstance(App.front()).controllerFactory.getController(CaptureController.class);
	}

	@Test
	public void theShotIsShownScaledWithTheCommunityAndTheChoices() throws Exception {
		MainActivity main = App.logIn();
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);

		// A 1600x1200 shot is shown as an 800x600 bitmap, half on each side, while exifInfo keeps
		// the full size.
		assertEquals(800, capture.bitmap.getWidth());
		assertEquals(600, capture.bitmap.getHeight());
		assertEquals("1600 X 1200", capture.exifInfo.width + " X " + capture.exifInfo.height);
		// App.texts lists the visible texts in order: the community name first, then the five
		// choices.
		assertEquals(List.of("海景花园", "立即上传", "保存到待上传", "取消", "上传，不再询问", "保存，不再询问"),
				App.texts(capture.getWindow().getDecorView()));

		// capture-only mode (the add-community form's photo button): save and cancel only. The list shows the form's
		// button once locating has ended, which the list does not do yet: the button is pressed while hidden.
		capture.findViewById(R.id.cancelBtn).performClick();
		// Cancel returns to the main screen before the add-community form is opened from it.
		App.waitFor(MainActivity.class);
		main.findViewById(R.id.btn_add_comm).performClick();
		AddCommActivity form = App.waitFor(AddCommActivity.class);
		((EditText) form.findViewById(R.id.edit_name)).setText("新小区");
		form.findViewById(R.id.btn_capture).performClick();
		CaptureActivity only = App.waitFor(CaptureActivity.class);
		CaptureSteps.shoot(only);
		// In capture-only mode the screen shows the name typed into the form and just two choices.
		assertEquals(List.of("新小区", "保存", "取消"), App.texts(only.getWindow().getDecorView()));
	}

	@Test
	public void thePictureIsNamedByTheDayAndTimeOfTheShotUnderItsCommunity() throws Exception {
		// a clock that reads three in the afternoon
		TimeZone zone = TimeZone.getDefault();
		// The offset that makes the local hour 15. Java's % can be negative, so 24 is added and %
		// applied again. With a UTC hour of 9 the result is 6. With a UTC hour of 20, -5 % 24 is
		// -5, +24 gives 19, and % 24 gives 19.
		int offset = ((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
		// Offsets over 12 are folded back by 24, so 19 becomes -5 and every offset stays within
		// -11..12, inside the ±18 hours ZoneOffset.ofHours accepts.
		ZoneOffset afternoon = ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset);
		TimeZone.setDefault(TimeZone.getTimeZone(afternoon));
		try {
			MainActivity main = App.logIn();
			CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
			// tmpPath is read before the shot: it is the file the camera request names.
			String request = capture.tmpPath;
			CaptureSteps.shoot(capture);
			// before and after bracket the keep press and the save that follows it.
			Instant before = Instant.now();
			capture.findViewById(R.id.reCaptureBtn).performClick();
			App.waitFor(MainActivity.class);
			App.until(() -> CaptureSteps.store().countPictures() == 1, 15000);
			Instant after = Instant.now();

			CaptureInfo info = only("100001");
			DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(afternoon);
			List<String> names = new ArrayList<>();
			// The test cannot know which second the name is taken from. It therefore accepts every
			// whole-second name from one second before the press to the end of the save, formatted
			// in the same afternoon zone.
			for (Instant t = before.minusSeconds(1); !t.isAfter(after); t = t.plusSeconds(1)) {
				names.add(format.format(t) + ".jpg");
			}
			assertTrue(info.name + " not in " + names, names.contains(info.name));
			// The picture's id is the community id, an underscore, and the file name without .jpg.
			assertEquals("100001_" + info.name.replace(".jpg", ""), info.id);
			// The kept picture sits in the same folder as the camera's request file, under its own
			// name. The request file is named by hex digits and _0.jpg, inside a folder ending
			// com.jalsaRex/capture.
			assertEquals(new File(request).getParent() + "/" + info.name, info.path);
			assertTrue(request, new File(request).getName().matches("[0-9a-f]+_0\\.jpg"));
			assertTrue(new File(request).getParent().endsWith("/com.jalsaRex/capture"));
		} finally {
			// The default zone is restored even if an assertion fails, so later tests do not
			// inherit the afternoon clock.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void keepStoresThePictureWhereItWasTakenAndTheMainScreenCountsIt() throws Exception {
		MainActivity main = App.logIn();
		// The test fixes a location and waits until the collection controller reports a current
		// position, so the kept picture carries the coordinates checked below.
		MainTab.fix(MainTab.QD_SOUTH);
		App.until(() -> PhotoCollectionApplication.getInstance(main).controllerFactory
				.getController(CollectionController.class).getCurrentPosition() != null, 15000);
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		// reCaptureBtn is the keep choice, the same one CaptureSteps.keep presses.
		capture.findViewById(R.id.reCaptureBtn).performClick();
		App.waitFor(MainActivity.class);
		App.until(() -> CaptureSteps.store().getPictures("100001") != null, 15000);

		CaptureInfo info = only("100001");
		assertEquals("100001", info.belongTo);
		// getShadow maps the community id to the community name kept with its pictures.
		assertEquals("海景花园", CaptureSteps.store().getShadow("100001"));
		assertEquals(CaptureInfo.Status_unUpload, info.status);
		assertEquals(36.0745f, info.latitude, 0f);
		assertEquals(120.3895f, info.longitude, 0f);
		assertTrue(new File(info.path).length() > 0);
		assertTrue(info.path.endsWith("/capture/" + info.name));
		// The toast joins the community name and the file name with no space between them.
		assertEquals("已保存 海景花园" + info.name + " 照片", ShadowToast.getTextOfLatestToast());
		App.run(300);
		// The main screen's waiting-to-send count shows one picture after 300 ms of queued work.
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));
	}

	@Test
	public void aRecreatedScreenLoadsTheShownShotAgainFromTheCamerasFile() throws Exception {
		CaptureActivity capture = CaptureSteps.openCamera(App.logIn(), "100001", "海景花园");
		CaptureSteps.shoot(capture);
		Bundle state = new Bundle();
		capture.onSaveInstanceState(state);
		// The saved state parcels to under 10000 bytes, which an 800x600 bitmap could not fit in.
		// The recreated screen therefore has to reload the shot from the camera's file.
		assertTrue(CaptureSteps.parcelled(state) < 10000);

		// The screen is rebuilt from the same intent and the saved state, as the system recreates
		// it.
		CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class, capture.getIntent()).setup(state).get();
		assertEquals(800, again.bitmap.getWidth());
		assertEquals(600, again.bitmap.getHeight());
		assertEquals("1600 X 1200", again.exifInfo.width + " X " + again.exifInfo.height);
	}

	@Test
	public void sendNowHandsThePictureOnToBeSent() throws Exception {
		MainActivity main = App.logIn();
		List<ExecuteResult> results = new ArrayList<>();
		// Every ExecuteResult the controller reports is collected. Code 23 carries sendNow and the
		// picture list, and code 24 carries capInfo and isSendding.
		controller().addExcuteListener(results::add);
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		// the stand-in held, so the send does not end (and let the sent file go) before it is looked at
		synchronized (server.server.store()) {
			capture.findViewById(R.id.sureBtn).performClick();
			App.waitFor(MainActivity.class);
			// The test waits for the code 24 event, which only comes once sending has begun.
			App.until(() -> results.stream().anyMatch(r -> r.code == 24), 15000);

			ExecuteResult built = results.stream().filter(r -> r.code == 23).findFirst().get();
			assertEquals(Boolean.TRUE, built.get("sendNow"));
			CaptureInfo info = (CaptureInfo) ((List<?>) built.get("list")).get(0);
			ExecuteResult sending = results.stream().filter(r -> r.code == 24).findFirst().get();
			assertEquals(info, sending.get("capInfo"));
			assertEquals(Boolean.TRUE, sending.get("isSendding"));
			// The picture file still exists because the held lock keeps the send from finishing.
			assertTrue(new File(info.path).isFile());
		}
	}

	@Test
	public void cancelAndBackDiscardTheShot() throws Exception {
		MainActivity main = App.logIn();
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		// The file is noted before cancelling, since tmpPath belongs to the screen that closes.
		File shot = new File(capture.tmpPath);
		capture.findViewById(R.id.cancelBtn).performClick();
		App.waitFor(MainActivity.class);
		// The shot file is removed after the screen closes, so the test polls for up to 5000 ms.
		App.until(() -> !shot.exists(), 5000);

		capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		File second = new File(capture.tmpPath);
		// Back on the camera screen discards the shot just as cancel does.
		capture.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.waitFor(MainActivity.class);
		App.until(() -> !second.exists(), 5000);

		assertNull(CaptureSteps.store().getPictures("100001"));
		// Nothing is left in the capture folder, and no picture is listed as waiting.
		assertEquals(0, new File(shot.getParent()).list().length);
		assertFalse(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));
	}

	@Test
	public void saveAndRememberKeepsTheNextShotsWithoutAskingAlsoAfterARestart() throws Exception {
		MainActivity main = App.logIn();
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		// captureBtn is the keep-and-remember choice.
		capture.findViewById(R.id.captureBtn).performClick();
		main = App.waitFor(MainActivity.class);
		App.until(() -> CaptureSteps.store().countPictures() == 1, 15000);

		capture = CaptureSteps.openCamera(main, "100002", "东海一路小区");
		// No choice is pressed here: with the choice remembered, the screen keeps the shot and
		// returns to the main screen by itself.
		App.takePicture(1, 1600, 1200);
		main = App.waitFor(MainActivity.class);
		App.until(() -> CaptureSteps.store().countPictures() == 2, 15000);
		assertEquals(CaptureInfo.Status_unUpload, only("100002").status);

		// The remembered choice must hold after the app is left and started again.
		main = CaptureSteps.restart(server, main);
		capture = CaptureSteps.openCamera(main, "100003", "燕儿岛花园");
		App.takePicture(1, 1600, 1200);
		App.waitFor(MainActivity.class);
		App.until(() -> CaptureSteps.store().countPictures() == 3, 15000);
		assertEquals(CaptureInfo.Status_unUpload, only("100003").status);
		// The picture is only kept: the controller reports no send running for it.
		assertFalse(controller().isSending(only("100003").id));
	}

	@Test
	public void sendAndRememberSendsTheNextShotsWithoutAskingAlsoAfterARestart() throws Exception {
		MainActivity main = App.logIn();
		List<ExecuteResult> results = new ArrayList<>();
		controller().addExcuteListener(results::add);
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		// sureAndNotAskAgain sends now and remembers that choice.
		capture.findViewById(R.id.sureAndNotAskAgain).performClick();
		main = App.waitFor(MainActivity.class);
		// The test counts code 23 events with sendNow set, so each remembered send shows as one
		// more.
		App.until(() -> results.stream().filter(r -> r.code == 23 && Boolean.TRUE.equals(r.get("sendNow"))).count() == 1, 15000);

		capture = CaptureSteps.openCamera(main, "100002", "东海一路小区");
		App.takePicture(1, 1600, 1200);
		main = App.waitFor(MainActivity.class);
		App.until(() -> results.stream().filter(r -> r.code == 23 && Boolean.TRUE.equals(r.get("sendNow"))).count() == 2, 15000);

		main = CaptureSteps.restart(server, main);
		// The restart brings a new controller, so a new listener is added to it. The old list
		// belongs to the old controller.
		List<ExecuteResult> after = new ArrayList<>();
		controller().addExcuteListener(after::add);
		capture = CaptureSteps.openCamera(main, "100003", "燕儿岛花园");
		App.takePicture(1, 1600, 1200);
		App.waitFor(MainActivity.class);
		App.until(() -> after.stream().anyMatch(r -> r.code == 23), 15000);
		ExecuteResult built = after.stream().filter(r -> r.code == 23).findFirst().get();
		assertEquals(Boolean.TRUE, built.get("sendNow"));
		// The code 23 event names the community id the shot was taken for.
		assertEquals("100003", built.get("id"));
	}
}
