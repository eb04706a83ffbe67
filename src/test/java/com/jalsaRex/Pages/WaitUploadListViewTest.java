/*
 * Tests the waiting-to-send list, which groups kept pictures by community and, on a tap, shows
 * that community's pictures. CaptureSteps keeps pictures as the capture flow does, opens the list
 * and reads its rows, and its store is checked against what the rows show. The tests cover moving
 * between the two lists and back out, and deleting whole communities one after another. They also
 * cover dropping a group the store no longer holds, reloading after a restart, and how one picture
 * row is filled from its CaptureInfo.
 */
package com.jalsaRex.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalsaRex.App;
import com.jalsaRex.R;
import com.jalsaRex.Activites.CaptureSteps;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Data.ui.ComplexPicListData;
import com.lib.camera.CaptureInfo;
import com.lib.toolkit.exif.PictureInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaitUploadListViewTest {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void theTabListsCommunitiesThenTheirPicturesAndBackLeadsOut() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100001", "海景花园");
		// The list is opened before the third picture is kept, so that later keep must reach a
		// page that already exists.
		CaptureSteps.openWaitingList(main);
		// a picture kept while the tab exists joins it
		main.findViewById(R.id.radiobtn_capture).performClick();
		CaptureSteps.keep(main, "100002", "东海一路小区");
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);
		// The thumbnails load later; the wait ends once the first row shows a bitmap 120 wide, and
		// its height of 90 is checked below.
		App.until(() -> ((ImageView) CaptureSteps.row(comms, "海景花园").findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) CaptureSteps.row(comms, "海景花园").findViewById(R.id.image)).getDrawable()).getBitmap().getWidth() == 120, 15000);

		assertEquals("待发送小区", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
		// Each community row reads name, picture count, send and delete in that order; two keeps
		// give 2张.
		assertEquals(List.of("海景花园", "2张", "发送", "删除"), App.texts(CaptureSteps.row(comms, "海景花园")));
		assertEquals(List.of("东海一路小区", "1张", "发送", "删除"), App.texts(CaptureSteps.row(comms, "东海一路小区")));
		assertEquals(90, ((BitmapDrawable) ((ImageView) CaptureSteps.row(comms, "海景花园").findViewById(R.id.image)).getDrawable()).getBitmap().getHeight());

		CaptureSteps.tap(comms, "海景花园");
		ListView pics = page.findViewById(R.id.picList);
		assertEquals("海景花园的待发送照片", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
		assertTrue(pics.isShown());
		assertFalse(comms.isShown());
		List<String> names = new ArrayList<>();
		// Each picture row's first text is its name and its second is its sizes.
		for (List<String> texts : CaptureSteps.rows(pics)) {
			names.add(texts.get(0));
			// the kept picture's size, then the camera's original's
			assertTrue(texts.get(1), texts.get(1).matches("\\d+\\.\\d+KB--0\\.\\d+MB"));
		}
		List<String> stored = new ArrayList<>();
		for (Object o : CaptureSteps.store().getPictures("100001").values()) {
			stored.add(((CaptureInfo) o).name);
		}
		assertEquals(2, names.size());
		// The two names shown are the two pictures the store holds for 100001.
		assertTrue(names.containsAll(stored));

		page.findViewById(R.id.backbtn).performClick();
		App.run(300);
		assertTrue(comms.isShown());
		assertEquals("待发送小区", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());

		CaptureSteps.tap(comms, "东海一路小区");
		// The back key steps out one level at a time. The first press returns from the pictures to
		// the communities, and the second leaves the page with the capture tab checked again.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.run(300);
		assertTrue(comms.isShown());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.run(300);
		assertFalse(page.isShown());
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radiobtn_capture)).isChecked());

		// Opening the page from its own radio button and pressing its back button also returns to
		// the capture tab.
		main.findViewById(R.id.radiobtn_waitsend).performClick();
		App.run(300);
		page.findViewById(R.id.backbtn).performClick();
		App.run(300);
		assertFalse(page.isShown());
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radiobtn_capture)).isChecked());
	}

	@Test
	public void deletingAWholeCommunityWorksOnOneAfterAnother() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100002", "东海一路小区");
		// The file paths are taken before deleting, so their removal can be checked afterwards.
		List<File> first = new ArrayList<>();
		for (Object o : CaptureSteps.store().getPictures("100001").values()) {
			first.add(new File(((CaptureInfo) o).path));
		}
		File second = new File(((CaptureInfo) CaptureSteps.store().getPictures("100002").values().iterator().next()).path);
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);

		// btn2 is the row's delete button, and it asks first in a dialog titled with the
		// community's name.
		CaptureSteps.row(comms, "海景花园").findViewById(R.id.btn2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("海景花园", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deletion is done when the store holds no group for 100001 and both files are gone from
		// disk.
		App.until(() -> CaptureSteps.store().getPictures("100001") == null && !first.get(0).exists() && !first.get(1).exists(), 15000);
		App.run(300);
		assertEquals(List.of(List.of("东海一路小区", "1张", "发送", "删除")), CaptureSteps.rows(comms));
		// The waiting count on the main screen drops to the one picture left.
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));

		CaptureSteps.row(comms, "东海一路小区").findViewById(R.id.btn2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.until(() -> CaptureSteps.store().isEmpty() && !second.exists(), 15000);
		App.run(300);
		// Deleting the last community empties the list, hides the page and removes the waiting
		// count.
		assertEquals(0, comms.getCount());
		assertFalse(page.isShown());
		assertFalse(App.texts(main.getWindow().getDecorView()).contains("1张照片待上传"));
	}

	@Test
	public void aPictureLeavingAGroupTheStoreNoLongerHoldsDropsItsRow() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100002", "东海一路小区");
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		CaptureInfo info = (CaptureInfo) CaptureSteps.store().getPictures("100001").values().iterator().next();
		// The store drops the picture first and the page is told afterwards; its row goes because
		// the group is then absent from the store.
		CaptureSteps.store().remove("100001", info.id, false);
		page.refreshGroupData("100001", info.id);
		App.run(300);
		assertEquals(List.of(List.of("东海一路小区", "1张", "发送", "删除")), CaptureSteps.rows(page.findViewById(R.id.commList)));
	}

	@Test
	public void picturesWaitingBeforeExitAreListedAfterTheNextLaunch() throws Exception {
		MainActivity main = App.logIn();
		CaptureSteps.keep(main, "100001", "海景花园");
		CaptureSteps.keep(main, "100002", "东海一路小区");

		// Both kept pictures survive the restart, and the main screen shows them waiting before
		// the list is opened.
		main = CaptureSteps.restart(server, main);
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("2张照片待上传"));
		WaitUploadListView page = CaptureSteps.openWaitingList(main);
		ListView comms = page.findViewById(R.id.commList);
		assertEquals(List.of("海景花园", "1张", "发送", "删除"), App.texts(CaptureSteps.row(comms, "海景花园")));
		assertEquals(List.of("东海一路小区", "1张", "发送", "删除"), App.texts(CaptureSteps.row(comms, "东海一路小区")));
		// No group exists for a community nothing was kept for.
		assertNull(CaptureSteps.store().getPictures("100003"));
	}

	@Test
	public void aPictureRowShowsTheKeptSizeThenTheOriginalsAndTheButtonsItsStatusAllows() throws Exception {
		// The page is built directly on the application, with no activity, so rows can be filled
		// directly.
		WaitUploadListView page = new WaitUploadListView(RuntimeEnvironment.getApplication());
		File original = File.createTempFile("original", ".jpg");
		CaptureInfo waiting = new CaptureInfo();
		// 1536 bytes reads as 1.5KB (1536 / 1024), 3145728 bytes as 3MB (/ 1048576) and 2621440
		// bytes as 2.5MB.
		waiting.fileLength = 1536;
		waiting.status = CaptureInfo.Status_unUpload;
		CaptureInfo sending = new CaptureInfo();
		sending.fileLength = 1536;
		sending.status = CaptureInfo.Status_uploadding;
		// Only this info points at an original file that exists, so only its row adds the
		// original's size after --.
		sending.exif_src = new PictureInfo();
		sending.exif_src.path = original.getPath();
		sending.exif_src.fileSize = 3145728;
		CaptureInfo fixed = new CaptureInfo();
		fixed.fileLength = 2621440;
		fixed.status = CaptureInfo.Status_unUpload;
		// couldCancelTransfer set to false is expected to hide the second button.
		fixed.couldCancelTransfer = false;
		fixed.exif_src = new PictureInfo();
		fixed.exif_src.path = original.getPath() + ".gone";
		fixed.exif_src.fileSize = 3145728;

		List<String> shown = new ArrayList<>();
		// Each row is filled into a fresh ComplexPicListData and summed up as its subtitle, then
		// whether each button shows.
		for (CaptureInfo info : List.of(waiting, sending, fixed)) {
			ComplexPicListData row = new ComplexPicListData("id", "name", "", null);
			page.fillPicData(info, row);
			shown.add(row.subTitle + " " + row.showBtn1 + " " + row.showBtn2);
		}
		// A waiting picture shows both buttons, one being sent loses the first, and one that
		// cannot be cancelled loses the second.
		assertEquals(List.of("1.5KB true true", "1.5KB--3MB false true", "2.5MB true false"), shown);
		// The temporary original is removed so that repeated runs leave no files behind.
		original.delete();
	}
}
