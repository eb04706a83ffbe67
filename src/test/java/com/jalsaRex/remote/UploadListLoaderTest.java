/*
 * Checks UploadListLoader.loadUploadList, which returns an UploadInfoDataList or null directly,
 * for each type (pictures or communities) and check status. load() reduces a list to one line:
 * type, total, page, then one row per entry. Community entries give one row each; pictures give
 * one row per group, followed by that group's pictures with their check code and bracketed reason.
 */
package com.jalsaRex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalsaRex.App;
import com.jalsaRex.Data.Record;
import com.jalsaRex.Data.UploadInfo;
import com.jalsaRex.Data.UploadInfoComm;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.Data.UploadInfoPic;
import com.lib.toolkit.StringToolkit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The upload history as UploadListLoader asks for it and reads it, by type and check result. */
@RunWith(RobolectricTestRunner.class)
public class UploadListLoaderTest {
	@Rule
	public App.Server server = new App.Server();

	private static String reason(UploadInfo info) {
		// checkReason must be non-null here, since isEmpty is called on it; an empty reason adds
		// nothing to the row.
		return info.checkReason.isEmpty() ? "" : " [" + info.checkReason + "]";
	}

	/** A list in short: its type and total, then a row a community, pictures grouped under theirs. */
	private static String load(String password, int type, int flag) {
		// The type and flag are narrowed to byte, as the loader takes them.
		UploadInfoDataList list = new UploadListLoader().loadUploadList("tester01", StringToolkit.md5(password), (byte) type, (byte) flag, 0);
		// The loader gives null for a wrong password (the last assertion), and load passes that
		// on.
		if (list == null) {
			return null;
		}
		List<String> rows = new ArrayList<>();
		// A community list holds UploadInfoComm entries; any other type is read as Record groups,
		// with the pictures of each fetched through getPicInfoFromGroup by the group's name.
		if (list.getType() == UploadInfoDataList.Type_comm) {
			for (Object each : list.getAll()) {
				UploadInfoComm c = (UploadInfoComm) each;
				rows.add(c.commCode + " " + c.commName + " " + c.cityName + " " + c.street + " " + c.checkCode + reason(c));
			}
		} else {
			for (Object each : list.getGroup()) {
				Record group = (Record) each;
				StringBuilder row = new StringBuilder(group.name + " " + group.url + " " + group.description + " " + group.order + ":");
				for (Object pic : list.getPicInfoFromGroup(group.name)) {
					UploadInfo p = (UploadInfo) pic;
					row.append(" ").append(((UploadInfoPic) p).imageUrl.replaceAll(".*/", "")).append(' ').append(p.checkCode)
							.append(reason(p));
				}
				rows.add(row.toString());
			}
		}
		return "type " + list.getType() + " total " + list.getTotalCount() + " page " + list.getPage() + " " + rows;
	}

	@Test
	public void listsAreReadByTypeAndCheckResult() {
		// Passed pictures carry check code 2, refused ones 3 with a reason, and unpassed ones 4.
		// Here total is 2 while three pictures come back, matching the number of groups.
		assertEquals("type 0 total 2 page 1 [100003 燕儿岛花园 青岛 1: 900103.jpg 2, 100001 海景花园 青岛 2: 900102.jpg 2"
				+ " 900101.jpg 2]", load("test123", UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_passed));
		assertEquals("type 0 total 2 page 1 [100006 南京路小学 青岛 1: 900105.jpg 3 [照片太暗], 100003 燕儿岛花园 青岛 1: 900104.jpg 3"
				+ " [不是小区外景]]", load("test123", UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_refused));
		assertEquals("type 0 total 2 page 1 [100012 山东路家园 青岛 1: 900108.jpg 4, 100008 延吉路小区 青岛 2: 900107.jpg 4"
				+ " 900106.jpg 4]", load("test123", UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_unpassed));
		// With CheckStatus_undefined, count() gives 5, the number of distinct communities across
		// the three picture lists above (100003 appears twice). For communities below it gives 3,
		// one per status.
		assertEquals(5, new UploadListLoader().loadUploadList("tester01", StringToolkit.md5("test123"), UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_undefined, 0).count());

		// A community row is code, name, city, street and check code.
		assertEquals("type 1 total 1 page 1 [100012 山东路家园 青岛 山东路18号 2]", load("test123", UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_passed));
		assertEquals("type 1 total 1 page 1 [100014 登州路旧楼 青岛 登州路2号 3 [与已有小区重复]]", load("test123", UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_refused));
		assertEquals("type 1 total 1 page 1 [100013 宁夏路小区 青岛 宁夏路70号 4]", load("test123", UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_unpassed));
		assertEquals(3, new UploadListLoader().loadUploadList("tester01", StringToolkit.md5("test123"), UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_undefined, 0).count());

		// A wrong password gives no list at all, so load returns null before reading anything.
		assertNull(load("test124", UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_passed));
	}
}
