/*
 * Plain key/value holder; extra is "" under both constructors, and value is null under the default
 * one.
 */
package com.lib.Data;

public final class TextPair {
	public String key, extra = "", value;
	
	public TextPair() {
		key = extra =  "";
		value = null;
	}
	
	public TextPair(String k, String v) {
		key = k;
		value = v;
	}
	
}
