/*
 * Feeds search answers to SearchResultList.parseXml and checks the list it builds. The total and
 * skip come from the root tag, and there is one item per row, found by id. addAllFrom merges
 * pages, lease rows name their community, and empty or unreadable answers give no items.
 */
package com.jalsaRex.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community search answer read into a list, and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultListTest {
	/**
	 * The answer begins with a byte order mark before the XML declaration, so reading must get
	 * past it. The first row carries every field and a count that is not a number; the second row
	 * has no location.
	 */
	private static final String PAGE_3 = "\uFEFF<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultlist type=\"ha\" total=\"43\" skip=\"40\">"
			+ "<ha><id>100013</id><name>宁夏路小区</name><district jm=\"370202\">市南区</district><street jm=\"s\">宁夏路</street>"
			+ "<address>宁夏路70号</address><hatype>2</hatype><imageprice>0</imageprice><imagecount>x</imagecount>"
			+ "<location>120.391, 36.077</location><distance>137.9</distance></ha>"
			+ "<ha><id>100012</id><name>山东路家园</name><hatype>1</hatype><imageprice>11.5</imageprice><imagecount>1</imagecount>"
			+ "<imageurl>http://qd.cityhouse.cn/pic/s/900108.jpg</imageurl><distance>8</distance></ha></resultlist>";

	@Test
	public void anAnswerIsReadIntoItemsWithItsPlaceInTheWholeList() {
		SearchResultList list = new SearchResultList();
		list.parseXml(PAGE_3);
		assertEquals(43, list.total);
		assertEquals(40, list.skip);
		assertEquals(2, list.getCount());

		// hatype 2 here reads as not approved, and hatype 1 below reads as approved.
		CollectionItem waiting = list.getById("100013");
		assertEquals("宁夏路小区", waiting.name);
		assertEquals("市南区", waiting.district);
		assertEquals("370202", waiting.districtAttr);
		assertEquals("宁夏路", waiting.street);
		assertEquals("宁夏路70号", waiting.address);
		assertFalse(waiting.approved);
		assertEquals(0f, waiting.imagePrice, 0f);
		assertEquals(0, waiting.imageCount); // a bad count is skipped
		assertTrue(waiting.hasLocation);
		// The location is split at its comma, and the space after it is dropped.
		assertEquals("120.391", waiting.firstCoordinate);
		assertEquals("36.077", waiting.secondCoordinate);
		assertEquals("140", waiting.distance); // metres, to a step of 20 upwards

		CollectionItem priced = list.getById("100012");
		assertTrue(priced.approved);
		assertEquals(11.5f, priced.imagePrice, 0f);
		assertEquals(1, priced.imageCount);
		assertEquals("http://qd.cityhouse.cn/pic/s/900108.jpg", priced.imageUrl);
		// A distance of 8 is shown as "0".
		assertEquals("0", priced.distance);
		assertFalse(priced.hasLocation);
	}

	@Test
	public void aNextPageIsAppendedAndAnEmptyOrBrokenAnswerHoldsNothing() {
		SearchResultList first = new SearchResultList();
		first.parseXml("<resultlist type=\"ha\" total=\"3\" skip=\"0\"><ha><id>1</id><name>甲</name></ha><ha><id>2</id><name>乙</name></ha></resultlist>");
		SearchResultList next = new SearchResultList();
		next.parseXml("<resultlist type=\"ha\" total=\"3\" skip=\"2\"><ha><id>3</id><name>丙</name></ha></resultlist>");
		first.addAllFrom(next);
		assertEquals(3, first.getCount());
		// The appended item is the same object, not a copy.
		assertSame(next.getItems().get(0), first.getById("3"));
		assertEquals("甲", first.getById("1").name);

		// a lease list: its ha tag names the community of the current item
		SearchResultList lease = new SearchResultList();
		lease.parseXml("<resultlist type=\"lease\" total=\"1\" skip=\"0\"><lease><id>7</id><ha id=\"100001\">海景花园</ha></lease></resultlist>");
		assertEquals(1, lease.getCount());
		assertEquals("100001", lease.getById("7").haId);
		assertEquals("海景花园", lease.getById("7").haText);

		SearchResultList empty = new SearchResultList();
		empty.parseXml("<resultlist type=\"ha\" total=\"5\" skip=\"0\"></resultlist>");
		assertEquals(0, empty.getCount());
		// With no rows the total reads 0, even though the root tag gives 5.
		assertEquals(0, empty.total);
		SearchResultList broken = new SearchResultList();
		broken.parseXml("<html>busy</html>");
		assertEquals(0, broken.getCount());
		// The same list, reused for a plain-text answer, still holds nothing.
		broken.parseXml("busy");
		assertEquals(0, broken.getCount());
		assertNull(broken.getById("1"));
	}
}
