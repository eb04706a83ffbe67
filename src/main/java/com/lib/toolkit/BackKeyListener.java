/*
 * Consumes back-key events so the dialog cannot be closed with back; every other key passes
 * through unhandled.
 */
package com.lib.toolkit;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
* 窗口返回键响应，消费返回键
*
*/
final class BackKeyListener implements DialogInterface.OnKeyListener
{
	// 判断BACK动作响应
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
