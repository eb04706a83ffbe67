/*
 * Tests the preview screen opened by tapping a kept picture in the waiting list. Pictures are made
 * with CaptureSteps.keep, and the list and its rows are driven through CaptureSteps. The tests
 * check the shown bitmap and its source file, the delete confirmation and its effect on the store,
 * the list and the main screen's count. They also check that a recreated preview reloads the
 * picture, drops its controller listener and closes once the picture is gone.
 */
package com.jalsaRex.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import com.jalsaRex.App;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Pages.WaitUploadListView;
import com.jalsaRex.R;
import com.lib.camera.CaptureInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CapturePreviewActivityTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void previewShowsThePictureAndItsDeleteAsksThenDeletesIt() throws Exception {
		MainActivity main = App.logIn();
		// Two pictures of one community are kept. openCamera waits a second before each shot, so
		// the two names differ.
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100001", "海景花园");
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);
		CaptureSteps.tap(comms, "海景花园");
		ListView pics = page.findViewById(R.id.picList);
		// A row's first text is the file name. The id follows the capture rule: the community id,
		// an underscore, and the name without .jpg.
		String name = CaptureSteps.rows(pics).get(0).get(0);
		CaptureInfo info = CaptureSteps.store().getCaptureInfo("100001", "100001_" + name.replace(".jpg", ""));
		CaptureSteps.tap(pics, name);
		CapturePreviewActivity preview = App.waitFor(CapturePreviewActivity.class);

		// The caption joins a label, the community name, "--" and the file name.
		assertEquals(List.of("小区名称：\n海景花园--" + name, "发送", "删除"), App.texts(preview.getWindow().getDecorView()));
		// previewBitmap is private, so it is read by reflection.
		Field shown = CapturePreviewActivity.class.getDeclaredField("previewBitmap");
		shown.setAccessible(true);
		Bitmap picture = (Bitmap) shown.get(preview);
		assertEquals(800, picture.getWidth());
		assertEquals(600, picture.getHeight());
		// The shadow records the path the bitmap was decoded from, which shows that it came from
		// the picture's own file.
		assertEquals(info.path, shadowOf(picture).getCreatedFromPath());

		preview.findViewById(R.id.deleteBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation is titled with the community and names the file in its message.
		assertEquals("海景花园", shadowOf(ask).getTitle().toString());
		assertEquals("确定要删除 " + name + " 这张照片吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(MainActivity.class);
		// Deletion returns to the main screen and removes the file afterwards, so the test polls
		// for up to 5000 ms.
		App.until(() -> !new File(info.path).exists(), 5000);

		assertNull(CaptureSteps.store().getCaptureInfo("100001", info.id));
		assertEquals(1, CaptureSteps.store().countPictures());
		assertEquals(1, pics.getCount());
		// The picture list keeps one row, and it is the other picture.
		assertFalse(CaptureSteps.rows(pics).get(0).get(0).equals(name));
		page.findViewById(R.id.backbtn).performClick();
		App.run(300);
		// Back to the community list, the community's row now counts one picture.
		assertEquals(List.of("海景花园", "1张", "发送", "删除"), App.texts(CaptureSteps.row(comms, "海景花园")));
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));
	}

	@Test
	public void aRecreatedPreviewLoadsThePictureAgainAndClosesOnceThePictureIsGone() throws Exception {
		CaptureSteps.keep(App.logIn(), "100001", "海景花园");
		WaitUploadListView page = CaptureSteps.openWaitingList((MainActivity) App.front());
		CaptureSteps.tap(page.findViewById(R.id.commList), "海景花园");
		CaptureInfo info = (CaptureInfo) CaptureSteps.store().getPictures("100001").values().iterator().next();
		CaptureSteps.tap(page.findViewById(R.id.picList), info.name);
		CapturePreviewActivity preview = App.waitFor(CapturePreviewActivity.class);
		// held is the number of CaptureController listeners before the copy is built. Destroying
		// the copy must bring the count back, so the copy releases whatever it registered.
		int held = Screens.listeners(CaptureController.class);
		Bundle state = new Bundle();
		preview.onSaveInstanceState(state);
		assertTrue(CaptureSteps.parcelled(state) < 10000);

		ActivityController<CapturePreviewActivity> again = Robolectric.buildActivity(CapturePreviewActivity.class, preview.getIntent()).setup(state);
		Field shown = CapturePreviewActivity.class.getDeclaredField("previewBitmap");
		shown.setAccessible(true);
		assertEquals(info.path, shadowOf((Bitmap) shown.get(again.get())).getCreatedFromPath());
		again.pause().stop().destroy();
		assertEquals(held, Screens.listeners(CaptureController.class));

		CaptureSteps.store().remove("100001", info.id, false);
		// With the picture removed from the store, a preview recreated from the same state
		// finishes at once.
		assertTrue(Robolectric.buildActivity(CapturePreviewActivity.class, preview.getIntent()).setup(state).get().isFinishing());
	}
}
