/*
 * Opens the dialer with a number filled in; ACTION_DIAL only shows it, so the user still places
 * the call.
 */
package com.lib.toolkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
* 电话工具类
*
*/
public final class PhoneUtils
{
	/**
	 * 打开拨号界面并填入号码
	 * 
	 * @param context Context，用于启动拨号界面
	 * @param number 电话号码
	 */
	public static void dial(Context context, String number)
	{
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
