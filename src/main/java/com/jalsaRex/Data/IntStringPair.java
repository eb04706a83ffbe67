/*
 * Splits a line at its first '=' into an integer key and a text value, e.g. "12=a=b" gives 12 and
 * "a=b"; null, empty, no '=' or a non-numeric key gives null.
 */
package com.jalsaRex.Data;

/**
 * 解析 "数字=文本" 形式的一行
 */
public final class IntStringPair {
	public int key = 0;
	public String value = "";

	public static IntStringPair parse(String line) {
		IntStringPair result = null;

		if (line != null && line.length() != 0) {
			try {
				int index = line.indexOf("=");
				if (index != -1) {
					result = new IntStringPair();
					result.key = Integer.parseInt(line.substring(0, index));
					result.value = line.substring(index + 1);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				result = null;
			}
		}

		return result;
	}
}
