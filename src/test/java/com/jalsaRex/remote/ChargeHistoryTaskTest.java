/*
 * Checks ChargeHistoryTask against the App.Server rule's server. query() builds a task with a
 * listener that flattens each Item of a successful ItemList into "[key label url path]", sends the
 * request for an account with its MD5 password, and waits up to 15 s for the single report.
 */
package com.jalsaRex.remote;

import static org.junit.Assert.assertEquals;

import com.jalsaRex.App;
import com.jalsaRex.Data.Item;
import com.jalsaRex.Data.ItemList;
import com.lib.toolkit.StringToolkit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The charge records as ChargeHistoryTask reads the stand-in's replies, and its failure answers. */
@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryTaskTest {
	@Rule
	public App.Server server = new App.Server();

	private final List<String> heard = new ArrayList<>();

	/** Asks for the records of an account and gives the task's report. */
	private String query(String user, String password) {
		// A new task and listener on every call, so one query's listener never hears another
		// query's result.
		ChargeHistoryTask task = new ChargeHistoryTask();
		task.setListener(new ChargeHistoryListener() {
			@Override
			public void onChargeHistoryFailure(int code, String message) {
				heard.add("failure " + code + " " + message);
			}

			@Override
			public void onChargeHistorySuccess(ItemList records) {
				StringBuilder sb = new StringBuilder("records");
				for (int i = 0; i < records.size(); i++) {
					Item item = records.get(i);
					// In these records, key holds the user, label the phone, url the amount and
					// path the time, as the expected strings below show.
					sb.append(" [").append(item.key).append(' ').append(item.label).append(' ').append(item.url).append(' ')
							.append(item.path).append(']');
				}
				heard.add(sb.toString());
			}
		});
		task.queryChargeHistory(RuntimeEnvironment.getApplication(), "qd", user, StringToolkit.md5(password));
		App.until(() -> !heard.isEmpty(), 15000);
		return heard.remove(0);
	}

	@Test
	public void recordsAreReadInOrderAndFailuresAnswered() {
		// tester01's three records come back in the server's order, which the assertion fixes.
		assertEquals("records [tester01 13800000001 3.00 2012-05-03 10:00:00] [tester01 13800000001 10.00 2012-04-12 10:00:00]"
				+ " [tester01 13800000001 24.00 2012-04-05 10:00:00]", query("tester01", "test123"));
		// An account with no records still gets onChargeHistorySuccess with an empty list, not a
		// failure.
		assertEquals("records", query("nophone1", "test123"));
		// A wrong password gives -1 with the cannot-verify message; a stopped server gives 0 with
		// the network message.
		assertEquals("failure -1 结算查询失败：无法验证用户或用户不存在!", query("tester01", "test124"));
		server.server.stop();
		assertEquals("failure 0 结算查询失败：网络发生错误!", query("tester01", "test123"));
	}
}
