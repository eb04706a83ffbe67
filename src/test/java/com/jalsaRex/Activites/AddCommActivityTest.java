/*
 * Robolectric tests of the add-community form, driven through its views against a server rule
 * whose store the tests read and lock. Each test logs in, sets the location to a fixed district
 * and opens the form from the main screen. Helpers type into fields, take pictures through the
 * camera screen and press Back. Holding the store's monitor delays the server's answer, so a test
 * can cancel a submit while it is still waiting.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Spinner;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.Pages.MainTab;
import com.jalsaRex.conditions.SearchCondition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import server.Store;

/**
 * The add-community form: opening it, its pictures, submitting it (sent, refused, stopped) and leaving it. The gallery
 * shows its pictures by file URI, which only the native graphics decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCommActivityTest {
	@Rule
	public App.Server server = new App.Server();

	/** Logs in, gives a fix near 宁夏路 and presses the community list's confirm button. */
	private static AddCommActivity open() {
		MainActivity main = App.logIn();
		MainTab.locateAt(main, MainTab.QD_SOUTH);
		main.findViewById(R.id.btn_add_comm).performClick();
		return App.waitFor(AddCommActivity.class);
	}

	private static void type(AddCommActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Presses the photo button, lets the camera answer and saves the shot; returns the picture the form got. */
	private static File shoot(AddCommActivity form) throws Exception {
		// a second at least between shots: pictures are named by the second of the clock
		Thread.sleep(1000);
		// Read before the click so the wait can tell the new picture from older ones; it is also
		// the new picture's index, because new pictures are appended.
		int count = form.picAdapter.getCount();
		form.findViewById(R.id.btn_capture).performClick();
		CaptureActivity capture = App.waitFor(CaptureActivity.class);
		CaptureSteps.shoot(capture);
		capture.findViewById(R.id.reCaptureBtn).performClick();
		App.waitFor(AddCommActivity.class);
		App.until(() -> form.picAdapter.getCount() == count + 1, 5000);
		return new File(form.picAdapter.files.get(count).path);
	}

	private static CollectionController controller() {
		// Reached through the application of whatever activity is in front, so it still works
		// after the form has closed.
		return PhotoCollectionApplication.getInstance(App.front()).controllerFactory.getController(CollectionController.class);
	}

	/** Presses and lets go of Back on a screen or a dialog. */
	private static void back(android.view.Window.Callback window) {
		// Both halves are sent because the window may act on either the press or the release.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The pictures the stand-in holds of a community. */
	private List<Store.Picture> pictures(String community) {
		// Locked because the server thread writes the store; toList copies the matches, so the
		// caller can read them after the lock is released.
		synchronized (server.server.store()) {
			return server.server.store().pictures.values().stream().filter(p -> p.community.equals(community)).toList();
		}
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void theListsConfirmButtonOpensTheFormWithTheCurrentAddressAndTheTypes() {
		AddCommActivity form = open();
		assertEquals(List.of("返回", "[请输入小区名称]", "[请输入小区地址]", "青岛市", "市南区", "请选择小区类型", "[请输入备注]",
				"拍摄照片", "添加小区"), App.texts(form.getWindow().getDecorView()));
		Spinner types = (Spinner) form.findViewById(R.id.spinerType);
		// There is one more entry than haclCodeDesc holds, because position 0 is the prompt, so
		// position 2 is the second type.
		assertEquals(SearchCondition.haclCodeDesc.length + 1, types.getCount());
		assertEquals("楼盘小区", types.getItemAtPosition(2));
		// With no pictures the gallery stays hidden, and opening the form has started the
		// temporary locator.
		assertFalse(form.findViewById(R.id.pictureView).isShown());
		assertTrue(controller().tempLocator.isRunning());
	}

	@Test
	public void picturesTakenForTheFormShowInItsGalleryAndTheirPreviewDeletesThem() throws Exception {
		AddCommActivity form = open();
		// Without a name the camera does not open: a toast asks for one and the form stays in
		// front.
		form.findViewById(R.id.btn_capture).performClick();
		assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast());
		assertSame(form, App.front());

		type(form, R.id.edit_name, "新小区");
		form.findViewById(R.id.btn_capture).performClick();
		CaptureActivity capture = App.waitFor(CaptureActivity.class);
		CaptureSteps.shoot(capture);
		assertEquals(List.of("新小区", "保存", "取消"), App.texts(capture.getWindow().getDecorView()));
		capture.findViewById(R.id.reCaptureBtn).performClick();
		App.waitFor(AddCommActivity.class);
		App.until(() -> form.picAdapter.getCount() == 1, 5000);
		File first = new File(form.picAdapter.files.get(0).path);
		File second = shoot(form);
		Gallery gallery = (Gallery) form.findViewById(R.id.pictureView);
		App.run(300);
		assertTrue(gallery.isShown());
		assertEquals(2, gallery.getCount());

		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		CapturePreviewActivity preview = App.waitFor(CapturePreviewActivity.class);
		assertEquals(List.of("新小区", "删除", "返回"), App.texts(preview.getWindow().getDecorView()));
		// The preview's bitmap is read by reflection to check that the picture was really decoded.
		java.lang.reflect.Field shown = CapturePreviewActivity.class.getDeclaredField("previewBitmap");
		shown.setAccessible(true);
		assertNotNull(shown.get(preview));
		// In the preview sendBtn is the delete button; confirming removes the first picture's file
		// and leaves the second at index 0.
		preview.findViewById(R.id.sendBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除这张照片吗？", message(ask));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(AddCommActivity.class);
		App.run(300);
		assertEquals(1, gallery.getCount());
		assertFalse(first.exists());
		assertEquals(second.getPath(), form.picAdapter.files.get(0).path);
	}

	@Test
	public void eachRuleOfTheSubmitShowsItsToastAndTheProgressCancelAndBackStopTheSubmit() throws Exception {
		AddCommActivity form = open();
		View submit = form.findViewById(R.id.btn_add);
		// Submit checks the name, then the address, then that a picture exists, showing one toast
		// per missing item without starting location.
		submit.performClick();
		assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_name, "新小区");
		submit.performClick();
		assertEquals("请输入小区地址", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_addr, "宁夏路99号");
		submit.performClick();
		assertEquals(form.getString(R.string.pleaseCaptureBeforeAddComm), ShadowToast.getTextOfLatestToast());
		assertFalse(controller().isLocating());
		shoot(form);

		Store store = server.server.store();
		Dialog progress;
		synchronized (store) { // the stand-in answers once the user has stopped waiting
			// With the store locked the server cannot answer, so the progress dialog is still up
			// when its only button, Cancel, is pressed.
			submit.performClick();
			progress = ShadowDialog.getLatestDialog();
			App.run(100);
			assertTrue(progress.isShowing());
			assertEquals(List.of("提示", "正在提交小区“新小区”，请稍候…", "取消"), App.texts(progress.getWindow().getDecorView()));
			((AlertDialog) progress).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			App.run(100);
			assertFalse(progress.isShowing());
			assertFalse(controller().isLocating());
		}
		// Releasing the lock lets the late answer arrive; no new dialog appears, so a cancelled
		// submit shows no result.
		App.run(2000);
		assertSame(progress, ShadowDialog.getLatestDialog());

		synchronized (store) {
			submit.performClick();
			progress = ShadowDialog.getLatestDialog();
			App.run(100);
			assertTrue(progress.isShowing());
			// The same stop, this time by Back on the dialog instead of its button.
			back(progress);
			App.run(100);
			assertFalse(progress.isShowing());
			assertFalse(controller().isLocating());
		}
		App.run(2000);
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertSame(form, App.front());
		// After both stops the form is still in front and still has its picture.
		assertEquals(1, form.picAdapter.getCount());
	}

	@Test
	public void aSentFormAddsTheCommunityAndItsButtonSendsThePicturesUnderTheNewId() throws Exception {
		AddCommActivity form = open();
		type(form, R.id.edit_name, "新小区");
		type(form, R.id.edit_addr, "宁夏路99号");
		type(form, R.id.edit_commDescription, "沿街");
		((Spinner) form.findViewById(R.id.spinerType)).setSelection(2); // 楼盘小区
		// The picture's length is kept to compare with the file the server receives later.
		long size = shoot(form).length();
		form.findViewById(R.id.btn_add).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		App.until(() -> !progress.isShowing(), 15000);

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("小区“新小区”添加成功。感谢您的参与，照片将随后上传。", message(done));
		Store.Community added = server.server.store().communities.get(form.commId);
		// The type comes from the spinner selection, and the area and city from the current
		// address the form showed.
		assertEquals(List.of("新小区", "宁夏路99号", "沿街", "pa", "370202", "qd"),
				List.of(added.name, added.address, added.remark, added.type, added.area, added.city));
		// This button leads on to the upload of the form's pictures.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// the pictures are sent under the new id; the main screen then opens the camera for it
		App.until(() -> pictures(added.id).size() == 1, 15000);
		Store.Picture sent = pictures(added.id).get(0);
		// Each picture carries the new id as hacode and the community name as haname, and arrives
		// with its full length.
		assertEquals(List.of(added.id, "新小区"), List.of(sent.fields.get("hacode"), sent.fields.get("haname")));
		assertEquals(size, sent.file.length());
		CaptureActivity camera = App.waitFor(CaptureActivity.class);
		assertEquals(List.of(added.id, "新小区"), List.of(camera.cameraParam.id, camera.cameraParam.title));
		camera.findViewById(R.id.cancelBtn).performClick();
		MainActivity main = App.waitFor(MainActivity.class);

		// Pulling the list down reloads it from the server, which now includes the new community.
		MainTab.pullDown(main);
		App.until(() -> MainTab.row(main, "新小区") != null, 10000);
	}

	@Test
	public void aRefusedFormShowsTheCodeAndMessageStaysAndItsBackChoiceDiscardsThePictures() throws Exception {
		AddCommActivity form = open();
		type(form, R.id.edit_name, "宁夏路小区");
		type(form, R.id.edit_addr, "宁夏路70号");
		File picture = shoot(form);
		// The server already has a community with this name, and its id appears in the refusal
		// together with code 8.
		String twin = server.server.store().communities.values().stream().filter(c -> c.name.equals("宁夏路小区"))
				.findFirst().get().id;
		// Submitting twice shows the form can be sent again after a refusal. The first refusal's
		// positive button keeps the form and its picture, and the second's negative button leaves
		// the form.
		for (int i = 0; i < 2; i++) {
			form.findViewById(R.id.btn_add).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			App.until(() -> !progress.isShowing(), 15000);
			AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(form.getString(R.string.communityUploadFailedPart1) + "宁夏路小区"
					+ form.getString(R.string.communityUploadFailedPart2) + "8 :该小区已存在（编号" + twin + "）", message(refused));
			if (i == 0) {
				refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				App.run(300);
				assertSame(form, App.front());
				assertTrue(picture.exists());
			} else {
				refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			}
		}
		App.waitFor(MainActivity.class);
		assertFalse(picture.exists());
		// Leaving after a refusal also deletes the pictures and stops the temporary locator.
		assertFalse(controller().tempLocator.isRunning());
	}

	@Test
	public void leavingByTheBackButtonOrBackDeletesThePicturesAndStopsLocating() throws Exception {
		AddCommActivity form = open();
		type(form, R.id.edit_name, "新小区");
		File picture = shoot(form);
		// The on-screen back button, and below it the Back key on a second form, both delete the
		// form's pictures and stop the locator; reopening the form starts it again.
		form.findViewById(R.id.backbtn).performClick();
		MainActivity main = App.waitFor(MainActivity.class);
		assertFalse(picture.exists());
		assertFalse(controller().tempLocator.isRunning());

		main.findViewById(R.id.btn_add_comm).performClick();
		AddCommActivity second = App.waitFor(AddCommActivity.class);
		assertTrue(controller().tempLocator.isRunning());
		type(second, R.id.edit_name, "新小区");
		File another = shoot(second);
		// other keys keep the pictures
		second.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(another.exists());
		assertEquals(1, second.picAdapter.getCount());
		back(second);
		App.waitFor(MainActivity.class);
		assertFalse(another.exists());
		assertFalse(controller().tempLocator.isRunning());
	}
}
