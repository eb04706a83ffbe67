/* Stand-in for the Umeng analytics SDK (com.mobclick.android), which can not be had here: the static members the app calls, recording nothing. */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static boolean updateAutoPopup = true;

	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void onError(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean wifiOnly) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
