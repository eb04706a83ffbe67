/*
 * Checks SimplePicListMapper.toSimplePicData, which turns a community item into the texts of a
 * list row: the distance, the district and address line, the price or status, and a note on its
 * pictures. item() builds a fixed community that varies only in distance, price, picture count and
 * approval.
 */
package com.jalsaRex.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsaRex.R;
import com.jalsaRex.Data.ui.SimplePicListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a community row shows its distance, its price or status and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class SimplePicListMapperTest {
	private static CollectionItem item(String distance, float price, int count, boolean approved) {
		CollectionItem item = new CollectionItem(null);
		item.id = "1";
		item.name = "宁夏路小区";
		item.district = "市南区";
		item.address = "宁夏路70号";
		item.distance = distance;
		item.imagePrice = price;
		item.imageCount = count;
		item.approved = approved;
		return item;
	}

	@Test
	public void distanceIsInMetresUnderAKilometreThenInKilometres() {
		// 980 stays in metres and 1240 becomes 1.2 kilometres, with one decimal. A distance that
		// is not a number, or is null, shows nothing.
		assertEquals("980M ", SimplePicListMapper.toSimplePicData(item("980", 5, 1, true)).text_extern);
		assertEquals("1.2KM ", SimplePicListMapper.toSimplePicData(item("1240", 5, 1, true)).text_extern);
		assertEquals("", SimplePicListMapper.toSimplePicData(item("far", 5, 1, true)).text_extern);
		assertEquals("", SimplePicListMapper.toSimplePicData(item(null, 5, 1, true)).text_extern);
		// The district and the address are each followed by a space.
		assertEquals("市南区 宁夏路70号 ", SimplePicListMapper.toSimplePicData(item("980", 5, 1, true)).subTitle);
	}

	@Test
	public void aPriceIsShownWithItsPicturesAndNoPriceMeansFullOrWaiting() {
		SimplePicListData priced = SimplePicListMapper.toSimplePicData(item("0", 12.5f, 3, true));
		assertEquals("￥12.5", priced.subTitleText);
		assertEquals("[已有3张]", priced.additionText);
		assertFalse(priced.bUseSpecialPic);

		// A price with no pictures gives the no-picture note and the special picture. The same
		// item unapproved gives the waiting note instead.
		SimplePicListData none = SimplePicListMapper.toSimplePicData(item("0", 8, 0, true));
		assertEquals("[无图片]", none.additionText);
		assertTrue(none.bUseSpecialPic);
		assertEquals("[待审核]", SimplePicListMapper.toSimplePicData(item("0", 8, 0, false)).additionText);

		// With no price, an approved community is marked full on a gray background with no note.
		// An unapproved one shows an empty price and the waiting note.
		SimplePicListData full = SimplePicListMapper.toSimplePicData(item("0", 0, 9, true));
		assertEquals("已 满", full.subTitleText);
		assertEquals(R.drawable.bg_grayrect, full.subTitleBgRes);
		assertEquals("", full.additionText);

		SimplePicListData waiting = SimplePicListMapper.toSimplePicData(item("0", 0, 0, false));
		assertEquals("", waiting.subTitleText);
		assertEquals("[待审核]", waiting.additionText);
	}
}
