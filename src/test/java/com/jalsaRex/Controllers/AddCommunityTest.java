/*
 * Checks the request CollectionController.addCommunity sends, by reading the StubServer's request
 * log back. The test logs in and listens to the controller's results. It first submits without a
 * location fix, expecting code 35 and no logged request. It then sets a position with
 * MainTab.locateAt and submits twice, comparing the host and the decoded query parameters, in
 * order, with expected lists.
 */
package com.jalsaRex.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalsaRex.App;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.Pages.MainTab;
import com.jalsaRex.conditions.SearchCondition;
import com.lib.GPS.AddressInfo;
import com.lib.framework_controller.result.ExecuteResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The add-community request CollectionController.addCommunity sends: its host and URL parameters from the form and the address. */
@RunWith(RobolectricTestRunner.class)
public class AddCommunityTest {
	@Rule
	public App.Server server = new App.Server();

	/**
	 * Filled by the listener the test adds; add clears it before each submit, so an answer to an
	 * earlier submit is never taken.
	 */
	private final List<ExecuteResult> results = new ArrayList<>();

	/** Submits as the form does and waits for the answer the screen gets (added or not). */
	private ExecuteResult add(CollectionController controller, String name, String remark, AddressInfo address, byte type) {
		results.clear();
		controller.addCommunity(name, "宁夏路99号", remark, address, type);
		// Only codes 54 and 35 end the wait; any other results the controller reports along the
		// way are ignored.
		App.until(() -> results.stream().anyMatch(r -> r.code == 54 || r.code == 35), 15000);
		// findFirst takes the earliest of those codes, which is the answer to this submit.
		return results.stream().filter(r -> r.code == 54 || r.code == 35).findFirst().get();
	}

	private static AddressInfo address(String cityCode, String cityName, String district) {
		AddressInfo address = new AddressInfo();
		address.province = "山东省";
		address.cityCode = cityCode;
		address.cityName = cityName;
		address.districtName = district;
		address.street = "宁夏路";
		address.builddingNo = "70号";
		return address;
	}

	private List<String> log() throws IOException {
		// requests.log lives in the server's data directory, which App.Server empties before each
		// test.
		return Files.readAllLines(new File(server.server.store().dataDir, "requests.log").toPath());
	}

	/** The host and the parameters (decoded, in their order) of the latest insertha_sec request the stand-in had. */
	private List<String> lastRequest() throws IOException {
		String last = null;
		for (String line : log()) {
			if (line.contains("/webservice/insertha_sec.html")) {
				last = line;
			}
		}
		List<String> out = new ArrayList<>();
		// The 5 skips the " GET " marker. For example, "... GET
		// h/webservice/insertha_sec.html?a=1&b=2" gives [h, a=1, b=2].
		String url = last.substring(last.indexOf(" GET ") + 5);
		out.add(url.substring(0, url.indexOf('/')));
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			// Each pair is decoded whole, so the name and value stay joined as name=value and
			// percent-encoded characters become readable.
			out.add(URLDecoder.decode(pair, StandardCharsets.UTF_8));
		}
		return out;
	}

	@Test
	public void theRequestCarriesTheFormTheTypeAndTheAddressAndNeedsAFix() throws IOException {
		App.logIn();
		CollectionController controller = PhotoCollectionApplication.getInstance(App.front()).controllerFactory
				.getController(CollectionController.class);
		controller.addExcuteListener(results::add);
		ExecuteResult noFix = add(controller, "新小区", "沿街", address("qd", "青岛市", "市南区"), SearchCondition.HaclCode_ed);
		assertEquals(35, noFix.code);
		assertEquals(List.of(-1, "无法获得当前gps位置信息，稍后后重试！"), List.of(noFix.get("code"), noFix.get("desc")));
		// Without a fix the controller answers on its own, and no insertha_sec request reaches the
		// server.
		assertFalse(String.join("\n", log()).contains("insertha_sec"));

		MainTab.locateAt((com.jalsaRex.Activites.MainActivity) App.front(), MainTab.QD_SOUTH);
		assertEquals(54, add(controller, "新小区", "沿街", address("qd", "青岛市", "市南区"), SearchCondition.HaclCode_ed).code);
		// haclcode is expected twice, so repeated parameters are compared exactly as sent.
		assertEquals(List.of("qd.housing-data.example", "matchrand=MATCHRAND_PLACEHOLDER", "uid=tester01", "pwd=***",
				"haclcode=ed", "gps=(120.3895,36.0745)", "haname=新小区", "street=宁夏路99号", "dist_code=370202",
				"re_province=山东省", "re_district=市南区", "re_street=宁夏路", "remark=沿街", "re_street_no=70号", "haclcode=ed"),
				lastRequest());

		// a city known by its name only: sent to qd with op_flag and the name before 市
		assertEquals(54, add(controller, "泉城新苑", "", address(null, "济南市", "历下区"), SearchCondition.HaclCode_nolimit).code);
		// With a null cityCode the request carries op_flag and re_city in place of dist_code, and
		// the nolimit type adds no haclcode.
		assertEquals(List.of("qd.housing-data.example", "matchrand=MATCHRAND_PLACEHOLDER", "uid=tester01", "pwd=***",
				"gps=(120.3895,36.0745)", "haname=泉城新苑", "street=宁夏路99号", "op_flag=1", "re_province=山东省",
				"re_city=济南", "re_district=历下区", "re_street=宁夏路", "re_street_no=70号"), lastRequest());
	}
}
