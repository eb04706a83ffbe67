/*
 * Checks CaptureCache, a store of CaptureInfo records grouped by the community they belong to,
 * with each community's name kept as its shadow. Saving writes a StreamCoder-encoded XML file plus
 * a byte-identical copy in the app's private files. Loading falls back to that copy when the
 * shared file is missing or unreadable, and a store cut short loads as empty. The second test
 * follows counts and statuses through put, the restart check and remove.
 */
package com.lib.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lib.secure.StreamCoder;
import com.lib.toolkit.exif.PictureInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class CaptureCacheTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Makes a record whose id is owner_id and whose file is a real empty file in the temporary
	 * folder, so the file checks in refreshTransferStatus find it.
	 */
	private CaptureInfo picture(String owner, String id, int status) throws IOException {
		CaptureInfo info = new CaptureInfo();
		info.id = owner + "_" + id;
		info.name = id + ".jpg";
		info.path = folder.newFile(info.name).getPath();
		info.belongTo = owner;
		info.status = (byte) status;
		return info;
	}

	private static String decode(File file) throws Exception {
		// Reads a saved store back to UTF-8 text through StreamCoder so its XML can be inspected;
		// encode below does the reverse to plant damaged stores.
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		try (FileInputStream in = new FileInputStream(file)) {
			new StreamCoder().decode(in, plain);
		}
		return plain.toString("UTF-8");
	}

	private static void encode(String plain, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			new StreamCoder().encode(new ByteArrayInputStream(plain.getBytes(StandardCharsets.UTF_8)), out);
		}
	}

	@Test
	public void whatIsSavedLoadsBackFromTheEncodedFileOrElseFromItsPrivateCopy() throws Exception {
		CaptureCache store = new CaptureCache();
		// Every field is set on this one record, so the round trip below checks each one's
		// persistence.
		CaptureInfo first = picture("100001", "20120501_130509", CaptureInfo.Status_unUpload);
		first.belongToName = "海景花园";
		first.latitude = 36.069f;
		first.longitude = 120.384f;
		first.cityCode = "qd";
		first.userName = "tester01";
		first.password = "e14fcd72fc01736928c70c08a0328de5";
		first.fileLength = 12345;
		first.couldCancelTransfer = false;
		first.exif_src = new PictureInfo();
		first.exif_src.path = folder.newFile("camera_0.jpg").getPath();
		first.exif_src.width = 1600;
		first.exif_src.fileSize = 3145728;
		first.exif_src.gpsHeight = 35.5f;
		store.put("100001", "海景花园", first);
		store.put("100001", "海景花园", picture("100001", "20120501_130510", CaptureInfo.Status_unUpload));
		store.put("100002", "东海一路小区", picture("100002", "20120501_130511", CaptureInfo.Status_unUpload));
		File file = new File(folder.getRoot(), "captureInfo.dat");
		// The third argument names the private copy, which is later found through
		// context.getFileStreamPath.
		store.save(file.getPath(), context, "captureInfo.bak2");

		String xml = decode(file);
		assertTrue(xml.startsWith("<?xml"));
		assertTrue(xml.contains("海景花园"));
		assertFalse(xml.contains(first.password)); // the password stays out of the file
		// The decoded text holds the community name, but the raw file bytes do not, so the store
		// is encoded on disk.
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("海景花园"));
		// No file with a trailing "_" is left next to the store after saving.
		assertFalse(new File(file.getPath() + "_").exists());
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(context.getFileStreamPath("captureInfo.bak2").toPath()));

		CaptureCache loaded = CaptureCache.load(file.getPath(), context, "captureInfo.bak2", true);
		assertEquals(3, loaded.countPictures());
		// getBelongToKeys gives no guaranteed order, so the communities are compared as sets.
		assertEquals(new TreeSet<>(Arrays.asList("100001", "100002")), new TreeSet<>(Arrays.asList(loaded.getBelongToKeys())));
		assertEquals("东海一路小区", loaded.getShadow("100002"));
		CaptureInfo back = loaded.getCaptureInfo("100001", first.id);
		assertEquals(first.name, back.name);
		assertEquals(first.path, back.path);
		assertEquals("海景花园", back.belongToName);
		assertEquals(36.069f, back.latitude, 0);
		assertEquals(120.384f, back.longitude, 0);
		assertEquals("qd", back.cityCode);
		assertEquals("tester01", back.userName);
		assertEquals(12345, back.fileLength);
		assertEquals(CaptureInfo.Status_unUpload, back.status);
		assertFalse(back.couldCancelTransfer);
		assertEquals(first.exif_src.path, back.exif_src.path);
		assertEquals(1600, back.exif_src.width);
		assertEquals(3145728, back.exif_src.fileSize);
		assertEquals(35.5f, back.exif_src.gpsHeight, 0);
		// Loading leaves no "_tmp" file behind.
		assertFalse(new File(file.getPath() + "_tmp").exists());

		// the shared file gone, or unreadable: the private copy answers
		file.delete();
		assertEquals(3, CaptureCache.load(file.getPath(), context, "captureInfo.bak2", true).countPictures());
		Files.write(file.toPath(), "not the store".getBytes(StandardCharsets.UTF_8));
		assertEquals(3, CaptureCache.load(file.getPath(), context, "captureInfo.bak2", true).countPictures());
		// a store cut short: nothing decoded is left, shared or private
		encode(xml.substring(0, xml.length() / 2), file);
		encode(xml.substring(0, xml.length() / 2), context.getFileStreamPath("captureInfo.bak2"));
		// Both copies are cut to half of the XML, so neither can be read and the result is an
		// empty store, with no "_tmp" or "bak2_" leftovers.
		assertTrue(CaptureCache.load(file.getPath(), context, "captureInfo.bak2", true).isEmpty());
		assertFalse(new File(file.getPath() + "_tmp").exists());
		assertFalse(context.getFileStreamPath("captureInfo.bak2_").exists());
		// nothing saved anywhere: an empty store
		context.deleteFile("captureInfo.bak2");
		file.delete();
		assertTrue(CaptureCache.load(file.getPath(), context, "captureInfo.bak2", true).isEmpty());
	}

	@Test
	public void countsAndStatusesFollowPutRemoveAndTheRestartCheck() throws Exception {
		CaptureCache store = new CaptureCache();
		CaptureInfo waiting = picture("100001", "a", CaptureInfo.Status_unUpload);
		CaptureInfo sending = picture("100001", "b", CaptureInfo.Status_uploadding);
		// The record being sent cannot be cancelled; the restart check below must set this back to
		// true.
		sending.couldCancelTransfer = false;
		CaptureInfo sent = picture("100002", "c", CaptureInfo.Status_uploaded);
		CaptureInfo lost = picture("100003", "d", CaptureInfo.Status_unUpload);
		CaptureInfo pathless = picture("100003", "e", CaptureInfo.Status_unUpload);
		// A record without a path must be dropped by the restart check, just like one whose file
		// is gone.
		pathless.path = null;
		store.put("100001", "海景花园", waiting);
		store.put("100001", "海景花园", sending);
		store.put("100002", "东海一路小区", sent);
		store.put("100003", "燕儿岛花园", lost);
		store.put("100003", "燕儿岛花园", pathless);
		store.put("100001", "海景花园", waiting);
		assertEquals(5, store.countPictures());
		// Putting waiting a second time replaces its record: 5 pictures, yet 6 changes, because
		// every put is counted.
		assertEquals(6, store.getChangeCount());
		assertEquals(2, store.getPictures("100001").size());

		// the restart check: sending goes back to waiting, sent ones go with their files, missing files or none drop their record
		new File(lost.path).delete();
		store.refreshTransferStatus();
		// Only waiting and sending remain: sent goes with its file, lost and pathless are dropped,
		// and communities 100002 and 100003, left empty, go with their shadows.
		assertEquals(2, store.countPictures());
		assertEquals(CaptureInfo.Status_unUpload, sending.status);
		assertTrue(sending.couldCancelTransfer);
		assertEquals(CaptureInfo.Status_unUpload, waiting.status);
		assertNull(store.getPictures("100002"));
		assertNull(store.getShadow("100002"));
		assertFalse(new File(sent.path).exists());
		assertNull(store.getPictures("100003"));

		// removing: the record goes; with it the file when asked; the community goes with its last picture
		store.remove("100001", sending.id, false);
		// remove with false drops the record but keeps the picture's file.
		assertTrue(new File(sending.path).exists());
		assertEquals(1, store.countPictures());
		store.remove("100001", waiting.id, true);
		// Removing the last picture of 100001 also removes the community, its shadow and its key.
		assertTrue(store.isEmpty());
		assertNull(store.getShadow("100001"));
		assertEquals(0, store.getBelongToKeys().length);
		// The file may be deleted after remove returns, so the test polls for up to 100 × 20 ms
		// before asserting it is gone.
		for (int i = 0; i < 100 && new File(waiting.path).exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(new File(waiting.path).exists());
	}
}
