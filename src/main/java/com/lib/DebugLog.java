/*
 * Static wrappers over Android's verbose log, each gated by the enabled flag, tagging messages
 * with a class's simple name or a given tag.
 */
package com.lib;

import android.util.Log;

public final class DebugLog {
	public static boolean enabled = true;
	
	public static void logForClass(@SuppressWarnings("rawtypes") Class c, String msg)  {
		if (enabled) Log.v(c.getSimpleName(), msg);
	}
	
	public static void enable() {
		enabled = true;
	}
	
	public static void logForObject(Object obj, String msg)  {
		// obj must be non-null, because its class supplies the tag.
		if (enabled) Log.v(obj.getClass().getSimpleName(), msg);
	}
	
	public static void logMessage(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
	
}
