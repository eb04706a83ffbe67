/*
 * Format checks; a phone number here is exactly eleven digits starting with 1, and null is
 * rejected.
 */
package com.lib.toolkit;

/**
* 格式检查工具类
*
*/
public final class FormatChecker
{
	/**
	 * 是否为手机号码: 以1开头的11位数字
	 * 
	 * @param number 要检查的号码
	 */
	public static boolean isPhoneNumber(String number)
	{
		return number != null && number.matches("1\\d{10}");
	}
}
