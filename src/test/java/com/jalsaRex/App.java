/*
 * Drives the app under Robolectric as a device would. launch clears the shared static lists and
 * starts the launcher activity; step, which until, waitFor and run all call, advances the paused
 * main looper in 50 ms slices, and startStarted turns each recorded start request into a real
 * lifecycle. Activities sit in stack with their request codes at the same index in requestCodes:
 * push pauses and then stops the one below, and pop delivers a result and resumes it. Intents for
 * other packages are kept in external, where takePicture answers the camera request. texts and
 * screenshot read a screen back, and Server gives each test an emptied StubServer data directory.
 */
package com.jalsaRex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaRex.Activites.Entry;
import com.jalsaRex.Activites.LoginActivity;
import com.jalsaRex.Activites.MainActivity;
import com.lib.toolkit.TemporaryFlodersOperator;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Plays the device's part for tests and the start command: it starts the activities and services the
 * app starts (with their lifecycles and results, as the system does), runs the main thread while the
 * app's background work goes on, and keeps the intents meant for other apps (camera, dialler, browser).
 */
public final class App {
	/**
	 * Running activities, oldest first, with the last entry in front. Index i always pairs with
	 * index i of requestCodes, because push and pop add and remove both together.
	 */
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * -1 marks an activity started without a result request; pop delivers onActivityResult to the
	 * activity below only for values >= 0.
	 */
	static final List<Integer> requestCodes = new ArrayList<>();
	/**
	 * Start requests whose component is null or belongs to another package, in arrival order, so
	 * that takePicture can find the latest camera request.
	 */
	public static final List<Intent> external = new ArrayList<>();
	/**
	 * Services created by startService, in start order; the list size supplies each new start id.
	 */
	public static final List<Service> services = new ArrayList<>();

	private App() {
	}

	/** Starts the launcher activity as the user does, on a device whose SD card is mounted. */
	public static Activity launch() {
		// These lists are static and outlive a test, so clearing them keeps one test's activities,
		// intents and services out of the next.
		stack.clear();
		requestCodes.clear();
		external.clear();
		services.clear();
		// Clears a static field that would otherwise carry its value over from an earlier test in
		// the same JVM.
		TemporaryFlodersOperator.mainFloder = null;
		// Storage is mounted before the first activity is created, so code run during its creation
		// already sees it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mediaScanner();
		// an app that targets SDK 10 gets AsyncTask's thread pool on a device, where Robolectric keeps tasks serial
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		// -1 because the launcher is started without a result request.
		push(Robolectric.buildActivity(Entry.class), -1);
		// push has already run setup (create, start, resume), so the activity returned is already
		// resumed.
		return front();
	}

	/** Launches the app and logs in as the stand-in's seed account tester01 (or lets it log in by itself with the kept account). */
	public static MainActivity logIn() {
		launch();
		// Either screen ends the wait, because with a kept account the app can go straight to
		// MainActivity without showing the login form.
		until(() -> front() instanceof LoginActivity || front() instanceof MainActivity, 15000);
		if (front() instanceof LoginActivity) {
			LoginActivity login = (LoginActivity) front();
			((EditText) login.findViewById(R.id.uerEdit)).setText("tester01");
			((EditText) login.findViewById(R.id.passEdit)).setText("test123");
			// The click only starts the login; waitFor keeps stepping until the startActivity it
			// leads to has become a pushed MainActivity.
			login.findViewById(R.id.btn_homepage_login).performClick();
			waitFor(MainActivity.class);
		}
		// Another 300 ms of device time lets work queued by MainActivity's start finish before the
		// caller looks at it.
		run(300);
		return (MainActivity) front();
	}

	public static Activity front() {
		// Returns null before anything is launched; until's timeout message then prints null.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app until done holds, or fails after ms of real time. */
	public static void until(BooleanSupplier done, long ms) {
		// The deadline uses wall-clock time, not the looper's clock, because the app's background
		// threads and the server run in real time.
		long end = System.currentTimeMillis() + ms;
		// One step runs before the first check, so pending starts are handled even when done
		// already holds.
		step();
		while (!done.getAsBoolean()) {
			// The deadline is checked only after done has failed, so a condition that comes true
			// right at the deadline still passes.
			assertTrue("timed out; in front: " + front(), System.currentTimeMillis() < end);
			try {
				// The sleep gives background threads real time to progress between steps.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			step();
		}
	}

	public static <T extends Activity> T waitFor(Class<T> type) {
		until(() -> type.isInstance(front()), 15000);
		return type.cast(front());
	}

	/** Lets the main thread run for the given (device) time while background work goes on. */
	public static void run(long ms) {
		// Each pass advances 50 ms of looper time but sleeps only 5 ms of real time; for example,
		// run(300) makes 6 steps, which is 300 ms on the device for about 30 ms of real waiting.
		for (long t = 0; t < ms; t += 50) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			step();
		}
	}

	/**
	 * Runs 50 ms of the main thread one task at a time, starting what each task starts before the
	 * next one runs, as the system does.
	 */
	static void step() {
		// The cast in extract needs Robolectric's paused looper mode, whose main-looper shadow is
		// ShadowPausedLooper.
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		// The slice ends 50 ms of looper time from now, and tasks due later stay queued for the
		// next step.
		long end = SystemClock.uptimeMillis() + 50;
		// Start requests left by test code or by the previous step are handled before any task
		// runs.
		startStarted();
		while (true) {
			if (!looper.isIdle()) {
				// Tasks run one at a time so that an activity a task starts is pushed before the
				// next task runs, the order a device keeps.
				looper.runOneTask();
			} else {
				Duration next = looper.getNextScheduledTaskTime();
				// A zero duration means nothing is scheduled. Either that or a task due after the
				// slice ends this loop.
				if (next.isZero() || next.toMillis() > end) {
					break;
				}
				// Moves the clock exactly to the next task's time; for example, with now 1000,
				// next 1020 and end 1050, it idles 20 ms so that task becomes due.
				looper.idleFor(Duration.ofMillis(next.toMillis() - SystemClock.uptimeMillis()));
			}
			// Checked after every task, for the same ordering reason.
			startStarted();
		}
		// Moves the clock to the end of the slice even when nothing ran, so delayed work advances
		// 50 ms per step; max keeps the duration from going negative.
		looper.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
		// Handles starts made by tasks that ran during that final idle.
		startStarted();
	}

	private static void startStarted() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Drains every service start recorded on the application and creates each service.
		for (Intent service; (service = application.getNextStartedService()) != null;) {
			startService(service);
		}
		// front() is read again after each push, so a chain of starts made as each new activity is
		// set up is followed through in order.
		for (ShadowActivity.IntentForResult started; !stack.isEmpty()
				&& (started = shadowOf(front()).getNextStartedActivityForResult()) != null;) {
			// Takes off the matching entry the application also records, keeping its queue in step
			// with the activity's.
			application.getNextStartedActivity();
			ComponentName component = started.intent.getComponent();
			// Implicit intents (no component) and components of other packages go to external and
			// are not started.
			if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				external.add(started.intent);
			} else {
				// For a plain startActivity the request code is -1, so pop later delivers no
				// result for it.
				push(Robolectric.buildActivity(activityClass(component), started.intent), started.requestCode);
			}
		}
		// Walks from the front downward so that removing an index does not shift entries still to
		// be checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			// Any activity on which finish() has been called is torn down, wherever it sits in the
			// stack.
			if (stack.get(i).get().isFinishing()) {
				pop(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(ComponentName component) {
		try {
			// The component's class name is loaded directly; a class missing from the classpath
			// ends in IllegalStateException.
			return (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void push(ActivityController<? extends Activity> next, int requestCode) {
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			// The activity below is paused before the new one is set up, and stopped only after
			// the new one has resumed, matching the order on a device.
			previous.pause();
		}
		stack.add(next);
		requestCodes.add(requestCode);
		next.setup();
		if (previous != null) {
			// State is saved just before stop, as a device does, so onSaveInstanceState code runs
			// in tests too.
			previous.saveInstanceState(new android.os.Bundle()).stop();
		}
	}

	private static void pop(int index) {
		ActivityController<? extends Activity> finished = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		// After the remove, the index equals the new size only when the removed entry was the
		// last, that is, the front.
		boolean wasFront = index == stack.size();
		if (wasFront) {
			finished.pause();
		}
		// Only a front removal resumes the one below; an activity finished deeper in the stack is
		// just stopped and destroyed.
		if (wasFront && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			// The result reaches the new front before restart and resume, since onActivityResult
			// comes before onResume on a device.
			if (requestCode >= 0) {
				ShadowActivity result = shadowOf(finished.get());
				shadowOf(below.get()).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
			}
			below.restart().resume();
		}
		finished.stop().destroy();
	}

	private static void startService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Start ids count up from 1; for example, the third service started gets
			// services.size() + 1 = 3.
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a screen shows: each visible text view's text, or an empty field's hint. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view ends the walk for its whole subtree, so none of its children
		// are collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty EditText with a hint gives the hint in brackets, for example "[X]" for hint
			// X, so tests can tell a hint from typed text.
			if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
				text = "[" + ((EditText) view).getHint() + "]";
			}
			// Empty text with no hint adds nothing.
			if (text.length() > 0) {
				out.add(text.toString());
			}
		}
		// Children are visited in index order after the view itself, which gives depth-first,
		// top-to-bottom order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the screen at 480x800 into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the 480x800 size whatever size the window has.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// getParentFile is null for a bare file name, so the file has to be given with a
		// directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Starts the web service stand-in with fresh state before a test and stops it after. */
	public static final class Server extends ExternalResource {
		public StubServer server;

		@Override
		protected void before() throws IOException {
			// The directory is fixed under target and emptied before each test, so no data from an
			// earlier test reaches the server.
			File data = new File("target/server-data-test");
			deleteAll(data);
			server = StubServer.start(data);
		}

		@Override
		protected void after() {
			server.stop();
		}

		private static void deleteAll(File file) {
			// listFiles gives null for a plain file or a missing path, which ends the recursion; a
			// directory's contents are deleted before the directory itself.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteAll(child);
				}
			}
			// The result of delete is ignored, so a directory that does not exist yet on a first
			// run is fine.
			file.delete();
		}
	}

	/**
	 * The framework's own ViewAnimator (page changes with their animations, as on a device), in place of Robolectric's
	 * stand-in, which runs no animation and counts its shown child apart from the views it holds (set for every test in
	 * robolectric.properties).
	 */
	@org.robolectric.annotation.Implements(android.widget.ViewAnimator.class)
	public static class RealViewAnimator extends org.robolectric.shadows.ShadowViewGroup {
	}

	/** The device's media scanner: a camera request whose output is a file keeps that file's path. */
	static void mediaScanner() {
		// Registers the provider under the authority "media", so content-resolver calls to that
		// authority reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	public static final class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The camera app's answer to the latest IMAGE_CAPTURE request: a width x height JPEG written at the request's output
	 * path, then RESULT_OK delivered under requestCode to the activity in front (paused and stopped while the camera was
	 * in front). Returns the file.
	 */
	public static File takePicture(int requestCode, int width, int height) throws IOException {
		// The loop keeps the last match, so the latest camera request wins.
		Intent request = null;
		for (Intent intent : external) {
			if ("android.media.action.IMAGE_CAPTURE".equals(intent.getAction())) {
				request = intent;
			}
		}
		// A camera request carrying an output Uri must already be in external when this is called.
		File file = new File(((android.net.Uri) request.getParcelableExtra("output")).getPath());
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D graphics = image.createGraphics();
		graphics.setColor(java.awt.Color.ORANGE);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(java.awt.Color.BLUE);
		// The centred box is half the width and half the height; for example, 400x300 gives a
		// 200x150 box at (100, 75), so the picture is not one flat colour.
		graphics.fillRect(width / 4, height / 4, width / 2, height / 2);
		graphics.dispose();
		javax.imageio.ImageIO.write(image, "jpg", file);
		// The camera activity is never pushed, so the app's own front activity is the one that
		// pauses, stops, gets the result and resumes.
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		top.pause().stop();
		// No data intent comes with the result; the app reads the picture from the output path it
		// chose.
		shadowOf(top.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
		top.restart().resume();
		return file;
	}

}
