/*
 * Runs under Robolectric: builds a small JPEG carrying known EXIF tags, then checks that
 * ExifLoadTask.readPictureInfo fills focus_distance from the focal length tag, that a path queued
 * before execute is taken off the queue, and that PictureInfo written by saveToXml loads back from
 * a parsed DOM element.
 */
package com.lib.toolkit.exif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.util.Xml;

import com.jalsaRex.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class ExifToolkitTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A camera picture taken at 35 mm with a shutter speed value of 7. */
	private File picture() throws Exception {
		File file = folder.newFile("camera.jpg");
		// ImageIO writes a real 64x48 JPEG first, so ExifInterface has a file to open and rewrite;
		// saveAttributes then stores the tags in it.
		ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "35/1");
		exif.setAttribute(ExifInterface.TAG_SHUTTER_SPEED_VALUE, "7/1");
		exif.saveAttributes();
		return file;
	}

	@Test
	public void focalLengthIsTheFocalLengthTag() throws Exception {
		// The focal length is the rational 35/1, so focus_distance must be 35; the shutter speed
		// of 7 is set alongside so that reading the wrong tag gives a different number.
		assertEquals(35, ExifLoadTask.readPictureInfo(picture().getPath()).focus_distance);
	}

	@Test
	public void queuedPicturesAreRead() throws Exception {
		ExifLoadTask task = new ExifLoadTask();
		task.pathQueue.add(picture().getPath());
		task.execute();
		// The only check is that pathQueue empties after execute; nothing read from the picture is
		// asserted.
		App.until(() -> task.pathQueue.isEmpty(), 5000);
	}

	@Test
	public void savedElementLoadsBackWithNameAndPath() throws Exception {
		PictureInfo info = new PictureInfo();
		info.name = "camera.jpg";
		info.path = "/sdcard/DCIM/camera.jpg";
		info.gpsHeight = 12.5f;
		StringWriter out = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out);
		info.saveToXml(serializer);
		serializer.flush();

		PictureInfo loaded = new PictureInfo();
		// saveToXml's output is re-read with the JDK's DOM parser and loadFromXml gets its root
		// element; gpsHeight is compared with zero tolerance, so 12.5 must come back exactly.
		loaded.loadFromXml(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		assertEquals("camera.jpg", loaded.name);
		assertEquals("/sdcard/DCIM/camera.jpg", loaded.path);
		assertEquals(12.5f, loaded.gpsHeight, 0);
	}
}
