/*
 * Pins isPhoneNumber to exactly eleven digits starting with 1; null, empty, ten or twelve digits,
 * a leading 2, a letter, a leading space and a leading plus sign are all rejected.
 */
package com.lib.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatCheckerTest {
	@Test
	public void phoneNumberIsElevenDigitsStartingWithOne() {
		assertTrue(FormatChecker.isPhoneNumber("13800000001"));
		assertTrue(FormatChecker.isPhoneNumber("19912345678"));
		assertFalse(FormatChecker.isPhoneNumber(null));
		assertFalse(FormatChecker.isPhoneNumber(""));
		assertFalse(FormatChecker.isPhoneNumber("1380000000"));
		assertFalse(FormatChecker.isPhoneNumber("138000000012"));
		assertFalse(FormatChecker.isPhoneNumber("23800000001"));
		assertFalse(FormatChecker.isPhoneNumber("1380000000a"));
		// No trimming is allowed: one space in front is enough to fail.
		assertFalse(FormatChecker.isPhoneNumber(" 13800000001"));
		assertFalse(FormatChecker.isPhoneNumber("+8613800000001"));
	}
}
