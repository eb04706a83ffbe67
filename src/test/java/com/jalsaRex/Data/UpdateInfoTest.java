/*
 * Checks that an update read by UpdateInfo.parseUpdateInfo is needed only when its build is a
 * whole number above the installed versionCode and its update URL is not empty. Build "1.1" does
 * not count as a number. When no installed package info is given, a build of 2 with a URL is still
 * needed.
 */
package com.jalsaRex.Data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {
	private static UpdateInfo info(String build, String url) {
		return UpdateInfo.parseUpdateInfo("<update><build>" + build + "</build><version>1.1</version><updateurl>" + url
				+ "</updateurl></update>");
	}

	@Test
	public void anUpdateIsNeededOnlyForAHigherNumericBuildWithAUrl() {
		PackageInfo installed = new PackageInfo();
		installed.versionCode = 1;
		String url = "http://update.housing-data.example:8081/update/photo_android_1.1.apk";
		assertTrue(info("2", url).isUpdateNeeded(installed));
		assertFalse(info("1", url).isUpdateNeeded(installed));
		assertFalse(info("0", url).isUpdateNeeded(installed));
		assertFalse(info("1.1", url).isUpdateNeeded(installed));
		assertFalse(info("2", "").isUpdateNeeded(installed));
		assertTrue(info("2", url).isUpdateNeeded(null));
	}
}
