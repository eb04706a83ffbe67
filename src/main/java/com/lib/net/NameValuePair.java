/*
 * Holds a name and an optional value split from text.
 */
package com.lib.net;

public final class NameValuePair {
	public String name;
	public String value;

	/**
	 * Splits at the first equals sign and returns null for null or empty input. For example, a=b=c
	 * gives name a and value b=c, and text with no = gives that name with a null value.
	 */
	public static NameValuePair parse(final String nameValuePair) {
		if (nameValuePair != null && nameValuePair.length() != 0) {
			NameValuePair nv = new NameValuePair();
			try {
				int index = nameValuePair.indexOf("=");
				if( index == -1 ) {
					nv.name = nameValuePair;
				}
				else {
					nv.name = nameValuePair.substring(0, index);
					nv.value = nameValuePair.substring(index + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				nv = null;
			}
			return nv;
		}
		return null;
	}
}
