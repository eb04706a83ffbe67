/*
 * Checks how SearchCondition turns its fields into the query string of the community search. It
 * also checks that a condition saved to a file loads back through Conditions.load without leaving
 * file handles open. The expected strings fix the parameter order and encoding; location is
 * longitude|latitude|metres, with '|' sent as %7C.
 */
package com.jalsaRex.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The query of the community search, built from the search condition. */
@RunWith(RobolectricTestRunner.class)
public class SearchConditionTest {
	@Test
	public void theQueryCarriesTypeLocationDistancePicturesKeywordAndPage() {
		// A fresh condition sends haclcode=pa, 500 m, page=1, percount=20 and ob=d1. It has no
		// hapic and no keyword parameter.
		SearchCondition c = new SearchCondition();
		c.cityCode = "qd";
		c.longitude = 120.3895f;
		c.latitude = 36.0745f;
		// as it starts: 楼盘小区, "no limit" sent as 500 m, page 1
		assertEquals("&haclcode=pa&location=120.3895%7C36.0745%7C500&page=1&percount=20&ob=d1", c.toString());

		// Traced: HaclCode_o gives haclcode=o, twoKM gives 2000 in location, PicCondition_noPic
		// gives hapic=2, and the keyword is UTF-8 encoded with '+' for its space.
		c.haclcode = SearchCondition.HaclCode_o;
		c.distance = SearchCondition.DistanceCondition_twoKM;
		c.hapic = SearchCondition.PicCondition_noPic;
		c.keyword = "十二 区";
		c.page = 3;
		assertEquals("&haclcode=o&location=120.3895%7C36.0745%7C2000&hapic=2&keyword=%E5%8D%81%E4%BA%8C+%E5%8C%BA&page=3&percount=20&ob=d1",
				c.toString());

		// 不限类别, 1 km, with pictures, no keyword, a page not yet counted
		c.haclcode = SearchCondition.HaclCode_nolimit;
		c.distance = SearchCondition.DistanceCondition_oneKM;
		c.hapic = SearchCondition.PicCondition_havePic;
		c.keyword = null;
		c.page = -1;
		assertEquals("&location=120.3895%7C36.0745%7C1000&hapic=1&percount=20&ob=d1", c.toString());
	}

	@Test
	public void withoutACityCodeTheQueryNamesThePlace() {
		SearchCondition c = new SearchCondition();
		// An empty cityCode puts op_flag=1 and the re_ address fields in front of haclcode.
		// location is still sent, as 0.0|0.0, because longitude and latitude were never set.
		c.cityCode = "";
		c.cityName = "青岛";
		c.province = "山东省";
		c.district = "市南区";
		c.street = "宁夏路";
		c.builddingNo = "70号";
		c.distance = SearchCondition.DistanceCondition_fiveHundredM;
		assertEquals("&op_flag=1&re_province=%E5%B1%B1%E4%B8%9C%E7%9C%81&re_city=%E9%9D%92%E5%B2%9B"
				+ "&re_district=%E5%B8%82%E5%8D%97%E5%8C%BA&re_street=%E5%AE%81%E5%A4%8F%E8%B7%AF&re_street_no=70%E5%8F%B7"
				+ "&haclcode=pa&location=0.0%7C0.0%7C500&page=1&percount=20&ob=d1", c.toString());
	}

	@Test
	public void aSavedConditionLoadsBackAndLetsGoOfItsFile() throws Exception {
		File file = File.createTempFile("searchCondition", null);
		SearchCondition c = new SearchCondition();
		c.cityCode = "qd";
		c.save(file.getPath());
		// Counts the process's open descriptors through /proc/self/fd, so this check needs a
		// Linux-style /proc. Fifty loads that each left a stream open would exceed the margin of
		// ten.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			assertEquals("qd", ((SearchCondition) Conditions.load(file.getPath())).cityCode);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
