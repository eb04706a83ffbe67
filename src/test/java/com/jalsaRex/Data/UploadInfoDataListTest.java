/*
 * Checks the paging of UploadInfoDataList. Pages of the same type are appended, nextPage gives the
 * page after the one set, setSize trims the list to a server total, and picture lists are merged
 * by community group. codes() reads the community codes in list order through getAll.
 */
package com.jalsaRex.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The paging of an upload list: pages appended, the next page asked for, the list cut to the total. */
public class UploadInfoDataListTest {
	private static UploadInfoComm community(String code) {
		UploadInfoComm c = new UploadInfoComm();
		c.commCode = code;
		return c;
	}

	private static List<String> codes(UploadInfoDataList list) {
		List<String> codes = new ArrayList<>();
		for (Object each : list.getAll()) {
			codes.add(((UploadInfo) each).commCode);
		}
		return codes;
	}

	private static Record group(String code) {
		Record r = new Record();
		r.name = code;
		return r;
	}

	private static Vector<UploadInfo> pictures(int n) {
		Vector<UploadInfo> v = new Vector<>();
		for (int i = 0; i < n; i++) {
			v.add(new UploadInfoPic());
		}
		return v;
	}

	@Test
	public void pagesAppendAndTheListIsCutToTheTotal() {
		UploadInfoDataList communities = new UploadInfoDataList(UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_passed);
		communities.append(community("a"));
		communities.append(community("b"));
		communities.setPage(1);
		// After page 1 has been set, the next page asked for is 2.
		assertEquals(2, communities.nextPage());
		UploadInfoDataList next = new UploadInfoDataList(UploadInfoDataList.Type_comm, UploadInfoDataList.CheckStatus_passed);
		next.append(community("c"));
		next.append(community("d"));
		// append returns true when it takes a page of its own type.
		assertTrue(communities.append(next));
		assertEquals(List.of("a", "b", "c", "d"), codes(communities));
		assertEquals(4, communities.count());
		// the total shrank meanwhile: the newest rows, the last ones, are kept
		communities.setSize(3);
		assertEquals(List.of("b", "c", "d"), codes(communities));
		// A size above the number of rows held leaves the list as it is.
		communities.setSize(5);
		assertEquals(List.of("b", "c", "d"), codes(communities));
		// a page of the other type is not taken
		assertFalse(communities.append(new UploadInfoDataList(UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_passed)));

		UploadInfoDataList pictures = new UploadInfoDataList(UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_passed);
		// Groups are keyed by the Record's name, here a community code.
		pictures.addGroup(group("100001"), pictures(2));
		UploadInfoDataList page2 = new UploadInfoDataList(UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_passed);
		page2.addGroup(group("100001"), pictures(1));
		page2.addGroup(group("100003"), pictures(1));
		pictures.append(page2);
		// a community already held keeps its pictures; a new one comes with its own
		assertEquals(2, pictures.count());
		assertEquals(2, pictures.getPicInfoFromGroup("100001").size());
		assertEquals(1, pictures.getPicInfoFromGroup("100003").size());
	}

	@Test
	public void aGroupAddedWithoutPicturesIsCountedAndMerged() {
		UploadInfoDataList page = new UploadInfoDataList(UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_passed);
		page.addGroup(group("100001"));
		// A group counts, and makes the list non-empty, even with no pictures under it.
		assertEquals(1, page.count());
		assertFalse(page.isEmpty());
		UploadInfoDataList pictures = new UploadInfoDataList(UploadInfoDataList.Type_pic, UploadInfoDataList.CheckStatus_passed);
		// Appending such a page still brings its group over, and the group can be found by its
		// name afterwards.
		assertTrue(pictures.append(page));
		assertEquals(1, pictures.count());
		assertEquals("100001", pictures.getGroupInfo("100001").name);
	}
}
