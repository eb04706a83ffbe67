/*
 * Drives the app as a user would: the App.Server rule answers its requests, App.launch starts it,
 * and the test waits until Entry is no longer in front. It then gives the next screen a second on
 * the main thread, prints that activity's class and visible texts, and saves its screenshot.
 */
package com.jalsaRex;

import android.app.Activity;

import com.jalsaRex.Activites.Entry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the web service stand-in, launches the app from its launcher
 * activity as a user does, prints the screen in front and its texts, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Rule
	public App.Server server = new App.Server();

	@Test
	public void start() throws Exception {
		App.launch();
		// Waits up to 15000 ms for a screen other than Entry to be in front; without this wait the
		// report would describe the screen shown before it.
		App.until(() -> !(App.front() instanceof Entry), 15000);
		// One more second of main-thread work lets the new screen finish starting before its texts
		// are read.
		App.run(1000);
		Activity front = App.front();
		System.out.println("In front: " + front.getClass().getName());
		for (String text : App.texts(front.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		App.screenshot(front, new File("target/start.png"));
		System.out.println("Screen: target/start.png");
	}
}
