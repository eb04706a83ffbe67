/*
 * Robolectric tests for ImageDownloader and TextDrawer: download turns the listener's callback
 * into a string, so each test can expect a missing remote picture to fail with code 0 and a body
 * cut short by a local socket server to fail with code 1, neither leaving a file, and drawText to
 * return for a zero-width rect.
 */
package com.lib.toolkit.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalsaRex.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ImageToolkitTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public App.Server server = new App.Server();

	/** Downloads url into file and returns what the listener heard: "ok" or the failure's code. */
	private String download(String url, File file) {
		// A one-element array lets the anonymous listener set a result, since a captured local
		// must stay effectively final.
		String[] heard = new String[1];
		ImageDownloader downloader = new ImageDownloader();
		downloader.setListener(new DownloadListener() {
			@Override
			public void onSuccess(String key, String filePath, String url) {
				heard[0] = "ok";
			}

			@Override
			public void onFailure(String key, int code, String message, String filePath, String url) {
				heard[0] = "failed " + code;
			}
		});
		// The key is handed on to the callbacks, which ignore it; the helper then waits with
		// App.until for heard[0] to be set.
		downloader.download("900101", file.getPath(), url);
		App.until(() -> heard[0] != null, 10000);
		return heard[0];
	}

	@Test
	public void missingPictureIsAFailureAndNoFile() {
		File file = new File(folder.getRoot(), "missing.jpg");
		assertEquals("failed 0", download("http://qd.cityhouse.cn/pic/999999.jpg", file));
		// A failed download must not leave an empty or partial file at the target path.
		assertFalse(file.exists());
	}

	@Test
	public void brokenOffPictureLeavesNoFile() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket client = socket.accept(); OutputStream out = client.getOutputStream()) {
					// Reads the request once, then promises 5000 bytes of body but sends only 10
					// and closes, so the client sees the stream end early.
					client.getInputStream().read(new byte[4096]);
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n0123456789".getBytes(StandardCharsets.US_ASCII));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			File file = new File(folder.getRoot(), "broken.jpg");
			assertEquals("failed 1", download("http://127.0.0.1:" + socket.getLocalPort() + "/pic/900101.jpg", file));
			assertFalse(file.exists());
		}
	}

	/**
	 * The 10-second timeout turns an endless loop into a failure; NATIVE graphics mode makes Paint
	 * measure real glyph widths, and a rect 0 wide cannot fit even one character.
	 */
	@Test(timeout = 10000)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textInARectNarrowerThanACharacterEnds() {
		Paint paint = new Paint();
		paint.setTextSize(TextDrawer.getDefaultTextSize());
		TextDrawer.drawText("没有数据", new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), paint, new Rect(0, 0, 0, 10));
	}
}
