/*
 * Expects one decimal place with 1.25f giving 1.2, 0.0002f giving 0.0 and 12345678f printed in
 * full rather than in exponent form.
 */
package com.lib.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringToolkitTest {
	@Test
	public void oneDecimalOfVerySmallAndLargeValues() {
		assertEquals("1.2", StringToolkit.formatFloatOneDecimal(1.25f));
		assertEquals("0.0", StringToolkit.formatFloatOneDecimal(0.0002f));
		assertEquals("12345678.0", StringToolkit.formatFloatOneDecimal(12345678f));
	}
}
