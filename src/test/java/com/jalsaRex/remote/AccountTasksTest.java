/*
 * Runs the account tasks (login, registration, phone binding and check-code download) against the
 * server of the App.Server rule. Its store holds the accounts, pins and communities that the
 * replies are built from. Each listener appends a one-line summary to heard, and report() pairs
 * each call with one report. After the real requests, each test passes onResult replies directly
 * and then stops the server to get the network-failure report.
 */
package com.jalsaRex.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalsaRex.App;
import com.jalsaRex.Data.IntStringPair;
import com.jalsaRex.conditions.RegistCondition;
import com.jalsaRex.conditions.RegistConditionTest;
import com.lib.Data.TextPair;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.TemporaryFlodersOperator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** The replies of the account endpoints as each task reads them, from the stand-in and in the forms it never sends. */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
	@Rule
	public App.Server server = new App.Server();

	/**
	 * Filled by the listener callbacks and emptied from the front by report(), so reports are read
	 * in the order they arrive.
	 */
	private final List<String> heard = new ArrayList<>();

	/** Runs the main thread until the task has reported, and gives (and forgets) its report. */
	private String report() {
		App.until(() -> !heard.isEmpty(), 15000);
		return heard.remove(0);
	}

	@Test
	public void logIn() {
		LoginTask task = new LoginTask();
		task.setListener(new LoginListener() {
			@Override
			public void onLoginFailure(int code, String message) {
				heard.add("failure " + code + " " + message);
			}

			@Override
			public void onLoginResult(boolean binded, IntStringPair result) {
				heard.add("result " + binded + " " + result.key + " " + result.value);
			}
		});
		// The password goes over as StringToolkit.md5 of the plain text. tester01 has a bound
		// phone, so the result is binded true with key 0 and the phone as value.
		task.login("qd", "1.0", "tester01", StringToolkit.md5("test123"), "");
		assertEquals("result true 0 13800000001", report());
		// nophone1 has no bound phone: the login still reaches onLoginResult, with binded false
		// and code 3042; its text is not checked.
		task.login("qd", "1.0", "nophone1", StringToolkit.md5("test123"), "");
		assertTrue(report().startsWith("result false 3042 "));
		task.login("qd", "1.0", "tester01", StringToolkit.md5("test124"), "");
		assertEquals("failure 2 用户名或密码错误", report());
		// a name with '&' and '+' reaches the service as it is
		Store.Account named = new Store.Account();
		named.user = "tom&jo+1";
		named.pwdMd5 = StringToolkit.md5("test123");
		named.boundPhone = "13900000007";
		// Writing straight into the store's accounts map, keyed by user name, makes the account
		// known to the server without a registration.
		server.server.store().accounts.put(named.user, named);
		task.login("qd", "1.0", named.user, StringToolkit.md5("test123"), "");
		assertEquals("result true 0 13900000007", report());

		// Calling onResult directly shows that a parsed error code such as 3043 reaches
		// onLoginFailure with its own code and text.
		task.onResult(null, IntStringPair.parse("3043=请升级到新版本"));
		assertEquals("failure 3043 请升级到新版本", report());
		// An empty reply, an HTML page, a leading space and a non-numeric code all end as failure
		// -1 with the network message, the same as a dead connection below.
		for (String reply : Arrays.asList("", "<html>busy</html>", " 0=13800000001", "ok=1")) {
			task.onResult(null, IntStringPair.parse(reply));
			assertEquals("failure -1 请检查网络连接！", report());
		}
		server.server.stop();
		task.login("qd", "1.0", "tester01", StringToolkit.md5("test123"), "");
		assertEquals("failure -1 请检查网络连接！", report());
	}

	@Test
	public void register() {
		RegistTask task = new RegistTask();
		RegistListener listener = new RegistListener() {
			@Override
			public void onRegistFailed(int code, String msg) {
				heard.add("failed " + code + " " + msg);
			}

			@Override
			public void onRegistSuccess(RegistCondition cond) {
				heard.add("success " + cond.user);
			}
		};
		// The pin is stored under the form's checkCodeId with the form's own code, so the server
		// accepts the check code and the registration succeeds.
		RegistCondition condition = RegistConditionTest.valid();
		server.server.store().pins.put(condition.checkCodeId, condition.checkCode);
		task.regist(RuntimeEnvironment.getApplication(), condition, "qd", listener);
		assertEquals("success newuser1", report());
		// The condition carries the plain "secret7", yet the stored account holds its MD5.
		assertEquals(StringToolkit.md5("secret7"), server.server.store().accounts.get("newuser1").pwdMd5);

		// A fresh pin id with a matching code makes the code check pass, so the repeated user name
		// is the only reason for failure (code 3).
		condition.checkCodeId = "p2";
		server.server.store().pins.put("p2", condition.checkCode);
		task.regist(RuntimeEnvironment.getApplication(), condition, "qd", listener);
		assertEquals("failed 3 用户名已被注册", report());
		condition.user = "newuser2";
		condition.checkCodeId = "p3";
		// The pin p3 holds 9999 while the form sends 1234, so a new user name fails on the check
		// code (code 4).
		server.server.store().pins.put("p3", "9999");
		task.regist(RuntimeEnvironment.getApplication(), condition, "qd", listener);
		assertEquals("failed 4 验证码错误", report());

		// The reply "-5=..." is reported as code 5 with the same text: a negative code in the
		// reply comes out as its positive value.
		task.onResult(null, "-5=系统繁忙");
		assertEquals("failed 5 系统繁忙", report());
		// An unreadable reply and an empty one both give code -2 but different messages, so the
		// two cases are told apart only by text.
		task.onResult(null, "<html>busy</html>");
		assertEquals("failed -2 服务器回应错误，注册失败!", report());
		task.onResult(null, "");
		assertEquals("failed -2 网络发生错误，注册失败!", report());
		server.server.stop();
		task.regist(RuntimeEnvironment.getApplication(), condition, "qd", listener);
		assertEquals("failed -2 网络发生错误，注册失败!", report());
	}

	@Test
	public void bindPhone() {
		BindAccountTask task = new BindAccountTask();
		task.setListener(new BindAccountListener() {
			@Override
			public void onBindSuccess() {
				heard.add("bound");
			}

			@Override
			public void onBindFailure(int code, String message) {
				heard.add("failure " + code + " " + message);
			}
		});
		task.bindAccount("qd", "nophone1", StringToolkit.md5("test123"), "13900000005");
		assertEquals("bound", report());
		// A successful bind changes the store: nophone1 now owns 13900000005, which is why
		// tester01 is refused the same number next (code 6).
		assertEquals("13900000005", server.server.store().accounts.get("nophone1").boundPhone);
		task.bindAccount("qd", "tester01", StringToolkit.md5("test123"), "13900000005");
		assertEquals("failure 6 该手机号码已绑定其他账号", report());
		task.bindAccount("qd", "tester01", StringToolkit.md5("test124"), "13900000006");
		assertEquals("failure 2 用户名或密码错误", report());

		// "bound" is not a code=text reply, so it is reported as failure -1 "net error!", the same
		// as the stopped server below.
		task.onResult(null, IntStringPair.parse("bound"));
		assertEquals("failure -1 net error!", report());
		server.server.stop();
		task.bindAccount("qd", "tester01", StringToolkit.md5("test123"), "13900000006");
		assertEquals("failure -1 net error!", report());
	}

	@Test
	public void checkCode() throws IOException {
		// Gives the task mounted external storage and the folders made by
		// TemporaryFlodersOperator.create; the result's value is read below as a file path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TemporaryFlodersOperator.create(RuntimeEnvironment.getApplication());
		CheckCodeTask task = new CheckCodeTask();
		TextPair[] code = new TextPair[1];
		task.setListener(new CheckCodeListener() {
			@Override
			public void OnCheckFaild() {
				heard.add("failed");
			}

			@Override
			public void OnCheckSuccess(TextPair result) {
				code[0] = result;
				heard.add("code");
			}
		});
		task.downloadCheckCode(RuntimeEnvironment.getApplication(), "qd");
		assertEquals("code", report());
		// The result's key is a pin id the server has stored, and its value names a file whose
		// first two bytes are checked.
		assertTrue(server.server.store().pins.containsKey(code[0].key));
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(code[0].value)) {
			assertEquals(2, in.read(head));
		}
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);

		server.server.stop();
		// With the server stopped, the download reports OnCheckFaild, which carries no code or
		// message.
		task.downloadCheckCode(RuntimeEnvironment.getApplication(), "qd");
		assertEquals("failed", report());
	}
}
