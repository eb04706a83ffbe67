/*
 * Drives picture sending end to end. Pictures kept with CaptureSteps wait in the local store,
 * CaptureController sends them, and the StubServer's Store records what arrives. While a test
 * holds the Store's monitor, sends stay in flight, so notifications, the uploading status and
 * isSending can be checked mid-send, and received reads the store under the same monitor. outcomes
 * and progressed reduce the controller's result stream to picture names, so the queue tests can
 * compare plain strings.
 */
package com.jalsaRex.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Activites.CaptureActivity;
import com.jalsaRex.Activites.CapturePreviewActivity;
import com.jalsaRex.Activites.CaptureSteps;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Pages.WaitUploadListView;
import com.jalsaRex.Toolkit.PicSendNotifaction;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.result.ExecuteResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/**
 * Sending pictures to the web service: send now, from the waiting list, cancelled, refused; the queue and the size flag.
 * A test holds the stand-in's store to keep a send on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSendingTest {
	@Rule
	public App.Server server = new App.Server();

	private Store store() {
		return server.server.store();
	}

	/** The pictures the stand-in received for a community, by name, in the order they came. */
	private List<Store.Picture> received(String community) {
		List<Store.Picture> list = new ArrayList<>();
		// Read under the store's monitor, the same object the tests lock to keep sends in flight.
		synchronized (store()) {
			for (Store.Picture p : store().pictures.values()) {
				// Only entries that have a picname field count as received pictures.
				if (community.equals(p.community) && p.fields.containsKey("picname")) {
					list.add(p);
				}
			}
		}
		return list;
	}

	private List<String> receivedNames(String community) {
		List<String> names = new ArrayList<>();
		for (Store.Picture p : received(community)) {
			names.add(p.fields.get("picname"));
		}
		return names;
	}

	private static CaptureController controller() {
		return PhotoCollectionApplication.getInstance(RuntimeEnvironment.getApplication()).controllerFactory
				.getController(CaptureController.class);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** The pictures waiting for a community, sorted by name. */
	private static List<CaptureInfo> waiting(String community) {
		List<CaptureInfo> list = new ArrayList<>();
		// getPictures gives null when a community has nothing waiting, which yields an empty list
		// here.
		if (CaptureSteps.store().getPictures(community) != null) {
			for (Object o : CaptureSteps.store().getPictures(community).values()) {
				list.add((CaptureInfo) o);
			}
		}
		// Sorting by name makes get(0) and get(1) pick the same pictures on every call, whatever
		// order the map returns.
		list.sort((a, b) -> a.name.compareTo(b.name));
		return list;
	}

	private static void assertWaiting(CaptureInfo info) {
		// A waiting picture is still in the local store under its community and id, has the unsent
		// status, and is not being sent.
		assertEquals(info, CaptureSteps.store().getCaptureInfo(info.belongTo, info.id));
		assertEquals(CaptureInfo.Status_unUpload, info.status);
		assertFalse(controller().isSending(info.id));
	}

	private static boolean shows(MainActivity main, String text) {
		// Searches every visible text on the main window, including empty fields' bracketed hints.
		return App.texts(main.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void sendNowSendsThePictureWithANotificationThenTellsAndLetsItGo() throws Exception {
		MainActivity main = App.logIn();
		CaptureActivity capture = CaptureSteps.openCamera(main, "100001", "海景花园");
		CaptureSteps.shoot(capture);
		CaptureInfo info;
		byte[] kept;
		// While the store is held the send cannot complete, so the notification and the uploading
		// status can be inspected.
		synchronized (store()) {
			capture.findViewById(R.id.sureBtn).performClick();
			App.waitFor(MainActivity.class);
			App.until(() -> CaptureSteps.store().countPictures() == 1 && !notifications().isEmpty(), 15000);
			info = waiting("100001").get(0);
			kept = Files.readAllBytes(new File(info.path).toPath());
			// the notification: the picture's thumbnail, community and name, and the progress of its sending
			View shown = notifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
			// Each poll inflates the current notification again so the latest progress value is
			// seen; the wait ends when the bar reads 100.
			App.until(() -> ((ProgressBar) notifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))
					.findViewById(R.id.progressBar)).getProgress() == 100, 15000);
			assertEquals(1, notifications().size());
			assertEquals("海景花园 " + info.name, ((TextView) shown.findViewById(R.id.txt_info)).getText().toString());
			// The thumbnail is checked only by its width, 80 pixels.
			assertEquals(80, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
			assertEquals(CaptureInfo.Status_uploadding, info.status);
			// Until the send completes, the main screen still counts the picture as waiting.
			assertTrue(shows(main, "1张照片待上传"));
		}
		// Leaving the synchronized block lets the send complete, after which the notification goes
		// and the local store empties.
		App.until(() -> notifications().isEmpty() && CaptureSteps.store().isEmpty(), 15000);

		assertEquals("海景花园所拍摄的照片 [" + info.name + "]\n发送成功!", ShadowToast.getTextOfLatestToast());
		Store.Picture got = received("100001").get(0);
		assertEquals(List.of(info.name), receivedNames("100001"));
		assertEquals("tester01", got.user);
		assertEquals(Store.WAITING, got.flag);
		// The bytes were read before the send because the local file is gone afterwards, as the
		// last assertion shows.
		assertTrue(Arrays.equals(kept, Files.readAllBytes(got.file.toPath())));
		assertEquals("海景花园", got.fields.get("haname"));
		assertEquals("100001", got.fields.get("hacode"));
		assertFalse(new File(info.path).exists());
		// the pending count and the status follow
		App.until(() -> controller().getUserStatus().getCountOf((byte) 0) == 4, 15000);
		// 300 ms more of device time lets the main screen update its counters.
		App.run(300);
		assertFalse(shows(main, "1张照片待上传"));
		assertTrue(shows(main, "37.0元"));
	}

	@Test
	public void theWaitingListSendsAWholeCommunityFromItsRowAndOnePictureFromItsRowOrItsPreview() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100002", "东海一路小区");
		CaptureSteps.keep(main, "100002", "东海一路小区");
		List<CaptureInfo> first = waiting("100001");
		List<CaptureInfo> second = waiting("100002");
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);

		// btn1 on a community row sends all of that community's pictures.
		CaptureSteps.row(comms, "海景花园").findViewById(R.id.btn1).performClick();
		App.until(() -> CaptureSteps.store().getPictures("100001") == null, 15000);
		App.run(300);
		List<String> names = receivedNames("100001");
		// Sorted so the comparison does not depend on which of the two pictures arrived first.
		names.sort(null);
		assertEquals(List.of(first.get(0).name, first.get(1).name), names);
		// Only the remaining community is listed, with its count and both buttons.
		assertEquals(List.of(List.of("东海一路小区", "2张", "发送", "删除")), CaptureSteps.rows(comms));
		assertTrue(shows(main, "2张照片待上传"));

		CaptureSteps.tap(comms, "东海一路小区");
		ListView pics = page.findViewById(R.id.picList);
		// btn1 on a picture row sends only that picture.
		CaptureSteps.row(pics, second.get(0).name).findViewById(R.id.btn1).performClick();
		App.until(() -> waiting("100002").size() == 1, 15000);
		App.run(300);
		assertEquals(List.of(second.get(0).name), receivedNames("100002"));
		// subList(0, 1) keeps only the first text of the remaining row, which is its name.
		assertEquals(List.of(second.get(1).name), CaptureSteps.rows(pics).get(0).subList(0, 1));

		CaptureSteps.tap(pics, second.get(1).name);
		CapturePreviewActivity preview = App.waitFor(CapturePreviewActivity.class);
		preview.findViewById(R.id.sendBtn).performClick();
		App.until(() -> CaptureSteps.store().isEmpty(), 15000);
		assertEquals(List.of(second.get(0).name, second.get(1).name), receivedNames("100002"));
		// After sending from the preview, it shows the name line and the delete button, but no
		// send button.
		assertEquals(List.of("小区名称：\n东海一路小区--" + second.get(1).name, "删除"), App.texts(preview.getWindow().getDecorView()));
		// Four in total: every kept picture reached the server exactly once.
		assertEquals(4, received("100001").size() + received("100002").size());
	}

	@Test
	public void sendingIsCancelledFromThePictureItsPreviewAndItsCommunityAgainAndAgain() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100002", "东海一路小区");
		CaptureSteps.keep(main, "100002", "东海一路小区");
		CaptureInfo one = waiting("100001").get(0);
		List<CaptureInfo> two = waiting("100002");
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);
		CaptureSteps.tap(comms, "海景花园");
		ListView pics = page.findViewById(R.id.picList);
		// The store stays held through every cancel, so no send can complete before it is
		// cancelled.
		synchronized (store()) {
			for (int i = 0; i < 2; i++) {
				// Each loop runs twice to show that a cancelled picture can be sent and cancelled
				// again.
				pics.getChildAt(0).findViewById(R.id.btn1).performClick();
				App.until(() -> notifications().size() == 1, 15000);
				assertFalse(App.texts(pics.getChildAt(0)).contains("发送"));
				pics.getChildAt(0).findViewById(R.id.btn2).performClick();
				// The negative button answers the dialog btn2 opens; afterwards the picture is
				// still waiting, not deleted.
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				App.run(300);
				assertWaiting(one);
				assertTrue(notifications().isEmpty());
				assertTrue(App.texts(pics.getChildAt(0)).contains("发送"));
			}

			CaptureSteps.tap(pics, one.name);
			CapturePreviewActivity preview = App.waitFor(CapturePreviewActivity.class);
			for (int i = 0; i < 2; i++) {
				preview.findViewById(R.id.sendBtn).performClick();
				App.until(() -> notifications().size() == 1, 15000);
				// While sending, the preview's text gains a third line and the send button
				// disappears.
				assertEquals(List.of("小区名称：\n海景花园--" + one.name + "\n正在上传…", "删除"), App.texts(preview.getWindow().getDecorView()));
				preview.findViewById(R.id.deleteBtn).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				App.run(300);
				assertWaiting(one);
				assertTrue(notifications().isEmpty());
				assertEquals(List.of("小区名称：\n海景花园--" + one.name, "发送", "删除"), App.texts(preview.getWindow().getDecorView()));
			}
			// Back finishes the preview, and App's pop resumes MainActivity.
			preview.onBackPressed();
			App.waitFor(MainActivity.class);
			page.findViewById(R.id.backbtn).performClick();
			App.run(300);

			for (int i = 0; i < 2; i++) {
				CaptureSteps.row(comms, "东海一路小区").findViewById(R.id.btn1).performClick();
				// The community's two pictures are sent together, so two notifications appear.
				App.until(() -> notifications().size() == 2, 15000);
				CaptureSteps.row(comms, "东海一路小区").findViewById(R.id.btn2).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				// A community cancel is waited on rather than checked at once; the wait ends when
				// the notifications and both isSending flags have cleared.
				App.until(() -> notifications().isEmpty() && !controller().isSending(two.get(0).id) && !controller().isSending(two.get(1).id), 15000);
				assertEquals("正在取消小区 东海一路小区 的照片发送", ShadowToast.getTextOfLatestToast());
				assertWaiting(two.get(0));
				assertWaiting(two.get(1));
			}
		}
		// the late answers to the cancelled sends change nothing; the pictures go when sent again
		App.run(1000);
		assertWaiting(one);
		assertWaiting(two.get(0));
		assertWaiting(two.get(1));
		assertEquals(List.of(List.of("海景花园", "1张", "发送", "删除"), List.of("东海一路小区", "2张", "发送", "删除")), CaptureSteps.rows(comms));
		CaptureSteps.row(comms, "海景花园").findViewById(R.id.btn1).performClick();
		CaptureSteps.row(comms, "东海一路小区").findViewById(R.id.btn1).performClick();
		// Sending both communities again shows that the cancelled pictures can still be sent.
		App.until(() -> CaptureSteps.store().isEmpty(), 15000);
	}

	@Test
	public void aRefusedOrUnansweredSendIsToldAndStaysWaitingWhileTheNextPictureGoes() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100002", "东海一路小区");
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureInfo refused = waiting("100002").get(0);
		CaptureInfo next = waiting("100001").get(0);
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);
		synchronized (store()) {
			// the stand-in takes no more pictures of the community
			store().communities.remove("100002");
			CaptureSteps.row(comms, "东海一路小区").findViewById(R.id.btn1).performClick();
			// Both sends start while the lock is held, so the second queues behind the first.
			App.until(() -> controller().isSending(refused.id), 15000);
			CaptureSteps.row(comms, "海景花园").findViewById(R.id.btn1).performClick();
			App.until(() -> controller().isSending(next.id), 15000);
		}
		// The second community empties only after the refused send ahead of it has been handled.
		App.until(() -> CaptureSteps.store().getPictures("100001") == null, 15000);

		assertTrue(ShadowToast.showedToast("东海一路小区所拍摄的照片 [" + refused.name + "]发送失败!\n原因: 没有这个小区"));
		assertWaiting(refused);
		assertEquals(List.of(next.name), receivedNames("100001"));
		App.run(300);
		assertEquals(List.of(List.of("东海一路小区", "1张", "发送", "删除")), CaptureSteps.rows(comms));
		assertTrue(shows(main, "1张照片待上传"));

		// With the server stopped, the next send fails on the network, and the toast gives a
		// different reason.
		server.server.stop();
		CaptureSteps.row(comms, "东海一路小区").findViewById(R.id.btn1).performClick();
		App.until(() -> ShadowToast.showedToast("东海一路小区所拍摄的照片 [" + refused.name + "]发送失败!\n原因: 网络错误，照片发送失败!"), 15000);
		assertWaiting(refused);
		assertTrue(notifications().isEmpty());
	}

	/** The outcomes of the sends in the order they came: picture name, then ok or the error code. */
	private static List<String> outcomes(List<ExecuteResult> results) {
		List<String> list = new ArrayList<>();
		for (ExecuteResult r : results) {
			// Code 24 results that carry sendSuccess are send outcomes; for example, a failure
			// with errCode 9 yields the name plus " 9".
			if (r.code == 24 && r.data.containsKey("sendSuccess")) {
				list.add(((CaptureInfo) r.get("capInfo")).name + (Boolean.TRUE.equals(r.get("sendSuccess")) ? " ok" : " " + r.get("errCode")));
			}
		}
		return list;
	}

	/** The pictures whose progress was told, each once, in the order they began. */
	private static List<String> progressed(List<ExecuteResult> results) {
		List<String> list = new ArrayList<>();
		for (ExecuteResult r : results) {
			String name = r.code == 26 ? ((CaptureInfo) r.get("info")).name : null;
			// Consecutive progress results for one picture collapse into a single entry, while a
			// picture sent again after another appears twice, for example b, d, b.
			if (name != null && (list.isEmpty() || !list.get(list.size() - 1).equals(name))) {
				list.add(name);
			}
		}
		return list;
	}

	@Test
	public void theQueueSendsOnePictureAtATimeAndMovesOnAfterASuccessAFailureOrACancel() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100002", "东海一路小区");
		for (int i = 0; i < 4; i++) {
			CaptureSteps.keep(main, "100001", "海景花园");
		}
		CaptureInfo b = waiting("100002").get(0);
		CaptureInfo a = waiting("100001").get(0);
		CaptureInfo c = waiting("100001").get(1);
		CaptureInfo d = waiting("100001").get(2);
		CaptureInfo e = waiting("100001").get(3);
		List<ExecuteResult> results = new ArrayList<>();
		controller().addExcuteListener(results::add);

		// after a success and after a failure
		Store.Community taken;
		synchronized (store()) {
			// The removed community is kept so it can be put back in the second part.
			taken = store().communities.remove("100002");
			controller().sendCaptureById("100001", a.id);
			controller().sendCaptureById("100002", b.id);
			controller().sendCaptureById("100001", c.id);
			// With the lock held, only a has shown progress after a further 500 ms, so b and c are
			// still queued.
			App.until(() -> !progressed(results).isEmpty(), 15000);
			App.run(500);
			assertEquals(List.of(a.name), progressed(results));
			assertTrue(controller().isSending(b.id) && controller().isSending(c.id));
		}
		App.until(() -> !controller().isSending(c.id), 15000);
		assertEquals(List.of(a.name, b.name, c.name), progressed(results));
		// b fails with error code 9 because its community is gone, and the queue still moves on to
		// c.
		assertEquals(List.of(a.name + " ok", b.name + " 9", c.name + " ok"), outcomes(results));
		assertEquals(List.of(a.name, c.name), receivedNames("100001"));

		// after a cancel the next one goes; a cancelled waiting one is never sent; a cancelled one goes when sent again
		results.clear();
		synchronized (store()) {
			// Put back so that b can succeed this time.
			store().communities.put("100002", taken);
			controller().sendCaptureById("100002", b.id);
			controller().sendCaptureById("100001", d.id);
			controller().sendCaptureById("100001", e.id);
			App.until(() -> !progressed(results).isEmpty(), 15000);
			App.run(500);
			assertEquals(List.of(b.name), progressed(results));
			// b is cancelled while in flight, and e while still queued.
			controller().cancelSending("100002", b.id);
			controller().cancelSending("100001", e.id);
			App.until(() -> progressed(results).size() == 2, 15000);
			App.run(500);
			assertEquals(List.of(b.name, d.name), progressed(results));
			assertWaiting(b);
			assertWaiting(e);
			controller().sendCaptureById("100002", b.id);
		}
		App.until(() -> !controller().isSending(b.id), 15000);
		assertEquals(List.of(b.name, d.name, b.name), progressed(results));
		// The cancelled first try of b reports no outcome; only d and the second b do.
		assertEquals(List.of(d.name + " ok", b.name + " ok"), outcomes(results));
		assertWaiting(e);
		// e was cancelled while queued, so it never reached the server.
		assertFalse(receivedNames("100001").contains(e.name));
	}

	@Test
	public void theKeptSizeChoiceAndTheNetworkDecideTheSizeFlagSent() throws Exception {
		MainActivity main = App.logIn();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// mTypeName is set by reflection because newInstance takes no type name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		CollectionController settings = PhotoCollectionApplication.getInstance(main).controllerFactory.getController(CollectionController.class);
		List<String> flags = new ArrayList<>();
		// Four rounds each pair a size choice with a network; for example, round one (size 6 on
		// mobile) is expected to send nettype gsm with bigsize 1.
		int[] sizes = {6, 7, 4, 4};
		NetworkInfo[] networks = {mobile, wifi, wifi, mobile};
		for (int i = 0; i < sizes.length; i++) {
			CaptureSteps.keep(main, "100001", "海景花园");
			// The size choice is written straight into the controller's city config before each
			// send.
			settings.cityConfig.picSendSize = (byte) sizes[i];
			shadowOf(network).setActiveNetworkInfo(networks[i]);
			controller().sendCaptureById("100001", waiting("100001").get(0).id);
			App.until(() -> CaptureSteps.store().isEmpty(), 15000);
			// received keeps arrival order, so index i is this round's picture.
			Store.Picture got = received("100001").get(i);
			flags.add(got.fields.get("nettype") + " " + got.fields.get("bigsize"));
		}
		assertEquals(List.of("gsm 1", "wifi 0", "wifi 1", "gsm 0"), flags);
	}

	@Test
	public void aStoppedSendingServiceShowsNoMoreNotifications() throws Exception {
		MainActivity main = App.logIn();
		// An extra notification service is created and destroyed before any send, and the send
		// below must still show exactly one notification.
		Robolectric.buildService(PicSendNotifaction.class).create().destroy();
		CaptureSteps.keep(main, "100001", "海景花园");
		synchronized (store()) {
			controller().sendCaptureById("100001", waiting("100001").get(0).id);
			App.until(() -> !notifications().isEmpty(), 15000);
			App.run(300);
			assertEquals(1, notifications().size());
		}
		App.until(() -> CaptureSteps.store().isEmpty(), 15000);
	}

	@Test
	public void deletingACommunitySkipsAMissingEntry() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureInfo kept = waiting("100001").get(0);
		// A key mapped to null sits beside the real picture; startDeleteTask must still return
		// true and remove the picture and its file.
		CaptureSteps.store().getPictures("100001").put("gone", null);
		assertTrue(controller().startDeleteTask("100001"));
		App.until(() -> CaptureSteps.store().getCaptureInfo("100001", kept.id) == null, 15000);
		App.until(() -> !new File(kept.path).exists(), 15000);
	}
}
