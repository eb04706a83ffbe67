/*
 * Checks AddCommunityTask against the App.Server rule's server. A new community name yields the id
 * the server assigned; a repeated name or a wrong password yields the server's code and message.
 * The listener always gets the community name back. report() drives the main looper itself instead
 * of using App.until.
 */
package com.jalsaRex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalsaRex.App;
import com.jalsaRex.Data.AddCommunityRequest;
import com.lib.toolkit.StringToolkit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The answers of insertha_sec as AddCommunityTask reads them: the new id, or a code and its message. */
@RunWith(RobolectricTestRunner.class)
public class AddCommunityTaskTest {
	@Rule
	public App.Server server = new App.Server();

	private final List<String> heard = new ArrayList<>();

	/** Runs the main thread until the task has reported, and gives (and forgets) its report. */
	private String report() {
		// Polls every 10 ms and idles the main Looper through Robolectric's shadow, so callbacks
		// posted to it run. It fails with "no report" after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (heard.isEmpty()) {
			assertTrue("no report", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return heard.remove(0);
	}

	private static AddCommunityRequest request(String name, String password) {
		AddCommunityRequest r = new AddCommunityRequest();
		r.userId = "tester01";
		// The request carries the MD5 of the password, so "test124" makes the server refuse the
		// account.
		r.password = StringToolkit.md5(password);
		r.commName = name;
		r.street = "宁夏路99号";
		r.gpsX = 120.3895f;
		r.gpsY = 36.0745f;
		r.city = "qd";
		return r;
	}

	@Test
	public void theAnswerGivesTheNewIdOrTheCodeAndMessage() {
		AddCommunityTask task = new AddCommunityTask();
		task.setListener(new AddCommunityListener() {
			@Override
			public void onAddSuccess(String id, String name) {
				heard.add("added " + id + " " + name);
			}

			@Override
			public void onAddFailed(int code, String message, String name) {
				heard.add("failed " + code + " " + message + " " + name);
			}
		});
		task.addCommunity(request("新小区", "test123"));
		String added = report();
		// The id is taken from the store by name because the server assigns it; the first
		// community named "新小区" is assumed to be the one just added.
		String id = server.server.store().communities.values().stream().filter(c -> c.name.equals("新小区"))
				.findFirst().get().id;
		assertEquals("added " + id + " 新小区", added);
		task.addCommunity(request("新小区", "test123"));
		// Adding the same name again gives code 8, with the existing id inside the message and the
		// name passed back after it.
		assertEquals("failed 8 该小区已存在（编号" + id + "） 新小区", report());
		task.addCommunity(request("另一小区", "test124"));
		assertEquals("failed 2 用户名或密码错误 另一小区", report());

		// A null reply gives code 0 and an empty name (the expected string ends in a space, not
		// "null"), so the name is not taken from any request here.
		task.onResult(null, null);
		assertEquals("failed 0 network err or param illagle ", report());
		server.server.stop();
		task.addCommunity(request("另一小区", "test123"));
		// With the server stopped, the code is 1, not the 0 a null reply gives.
		assertEquals("failed 1 网络错误,添加小区失败 另一小区", report());
	}
}
